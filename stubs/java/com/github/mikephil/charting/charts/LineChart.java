/*
 * Draws straight polylines without the circles that MPAndroidChart draws for sets that enable
 * them.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Stands in for MPAndroidChart 3.1's LineChart: keeps its settings and draws each data set as a
 * polyline, filled below when the set asks for it.
 */
public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas, float low, float high) {
        float minX = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        for (ILineDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                minX = Math.min(minX, set.getEntryForIndex(i).getX());
                maxX = Math.max(maxX, set.getEntryForIndex(i).getX());
            }
        }
        float left = getPaddingLeft();
        float scale = (getWidth() - left - getPaddingRight()) / (maxX > minX ? maxX - minX : 1f);
        for (ILineDataSet set : mData.getDataSets()) {
            if (set.getEntryCount() == 0) {
                continue;
            }
            Path line = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float px = left + (e.getX() - minX) * scale;
                float py = pixelY(e.getY(), low, high);
                if (i == 0) {
                    line.moveTo(px, py);
                } else {
                    line.lineTo(px, py);
                }
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                float bottom = pixelY(low, low, high);
                fill.lineTo(left + (set.getEntryForIndex(set.getEntryCount() - 1).getX() - minX) * scale, bottom);
                fill.lineTo(left + (set.getEntryForIndex(0).getX() - minX) * scale, bottom);
                fill.close();
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getFillColor());
                // Fill alpha is fixed at 133 here, whereas MPAndroidChart takes it from the data
                // set's fill alpha.
                mPaint.setAlpha(133);
                canvas.drawPath(fill, mPaint);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            // The stroke is one density pixel wide here, whereas MPAndroidChart uses the data
            // set's line width.
            mPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
            mPaint.setColor(set.getColor());
            canvas.drawPath(line, mPaint);
        }
    }
}
