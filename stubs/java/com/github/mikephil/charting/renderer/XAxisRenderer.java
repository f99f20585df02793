package com.github.mikephil.charting.renderer;

import android.graphics.Paint;

/**
 * Stands in for MPAndroidChart 3.1's XAxisRenderer; only its label paint is used.
 */
public class XAxisRenderer {

    private final Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Paint getPaintAxisLabels() {
        return mAxisLabelPaint;
    }
}
