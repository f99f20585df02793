/*
 * Always pads the x-range by half a bar on each side and draws plain filled bars; in
 * MPAndroidChart only setFitBars(true) adds that padding, while here the flag is just stored.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * Stands in for MPAndroidChart 3.1's BarChart: keeps its settings and draws plain bars.
 */
public class BarChart extends BarLineChartBase<BarData> {

    private boolean mFitBars = false;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFitBars(boolean enabled) {
        mFitBars = enabled;
    }

    public boolean isFitBarsEnabled() {
        return mFitBars;
    }

    /** x runs from half a bar before the first entry to half a bar after the last. */
    @Override
    protected void drawData(Canvas canvas, float low, float high) {
        float half = mData.getBarWidth() / 2f;
        float minX = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        for (IBarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                minX = Math.min(minX, set.getEntryForIndex(i).getX() - half);
                maxX = Math.max(maxX, set.getEntryForIndex(i).getX() + half);
            }
        }
        float left = getPaddingLeft();
        float scale = (getWidth() - left - getPaddingRight()) / (maxX - minX);
        mPaint.setStyle(Paint.Style.FILL);
        for (IBarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                mPaint.setColor(set.getColor(i));
                canvas.drawRect(left + (e.getX() - half - minX) * scale, pixelY(e.getY(), low, high),
                        left + (e.getX() + half - minX) * scale, pixelY(low, low, high), mPaint);
            }
        }
    }
}
