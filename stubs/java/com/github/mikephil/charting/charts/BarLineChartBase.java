/*
 * Unlike MPAndroidChart, draws no axes, grid, legend or description and handles no touch gestures,
 * so the touch, scale, pinch-zoom and grid-background flags are only stored and read back.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.renderer.XAxisRenderer;

/**
 * Stands in for MPAndroidChart 3.1's Chart and BarLineChartBase: a View that keeps the data, axes,
 * legend, description and interaction settings handed to it. It draws the no-data text, or leaves
 * the plotting of the entries to its subclass.
 */
public abstract class BarLineChartBase<T extends ChartData<?>> extends View {

    protected T mData;
    private String mNoDataText = "No chart data available.";
    private Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final XAxisRenderer mXAxisRenderer = new XAxisRenderer();
    private boolean mTouchEnabled = true;
    private boolean mScaleXEnabled = true;
    private boolean mScaleYEnabled = true;
    private boolean mPinchZoom = false;
    private boolean mDrawGridBackground = false;
    private float[] mLastMoveViewTo;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        mData = data;
    }

    public T getData() {
        return mData;
    }

    /** Does what the library's does for the values a run reads: the data's y-range is current. */
    public void notifyDataSetChanged() {
        // Only requests a redraw; MPAndroidChart's version also recomputes the axis ranges and the
        // legend, which this stub never does.
        invalidate();
    }

    /** +Float.MAX_VALUE without data. */
    public float getYMin() {
        return mData == null ? Float.MAX_VALUE : mData.getYMin();
    }

    /** -Float.MAX_VALUE without data. */
    public float getYMax() {
        return mData == null ? -Float.MAX_VALUE : mData.getYMax();
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public String getNoDataText() {
        return mNoDataText;
    }

    public Description getDescription() {
        return mDescription;
    }

    public void setDescription(Description desc) {
        mDescription = desc;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public XAxisRenderer getRendererXAxis() {
        return mXAxisRenderer;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public boolean isTouchEnabled() {
        return mTouchEnabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
    }

    public boolean isScaleXEnabled() {
        return mScaleXEnabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    public boolean isScaleYEnabled() {
        return mScaleYEnabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public boolean isPinchZoomEnabled() {
        return mPinchZoom;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public boolean isDrawGridBackgroundEnabled() {
        return mDrawGridBackground;
    }

    /** Only recorded (x, y, axis ordinal); the stand-in has no viewport. */
    public void moveViewTo(float xValue, float yValue, YAxis.AxisDependency axis) {
        mLastMoveViewTo = new float[]{xValue, yValue, axis.ordinal()};
    }

    public float[] getLastMoveViewTo() {
        return mLastMoveViewTo;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getEntryCount() == 0) {
            mPaint.setColor(Color.DKGRAY);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setTextSize(12f * getResources().getDisplayMetrics().density);
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        float low = Math.min(0f, mData.getYMin());
        float high = mData.getYMax() > low ? mData.getYMax() : low + 1f;
        drawData(canvas, low, high);
    }

    /** Plots the entries, with y from low (bottom edge) to high (top edge). */
    protected abstract void drawData(Canvas canvas, float low, float high);

    /** The y pixel of a value. */
    protected float pixelY(float y, float low, float high) {
        return getHeight() - getPaddingBottom()
                - (y - low) / (high - low) * (getHeight() - getPaddingTop() - getPaddingBottom());
    }
}
