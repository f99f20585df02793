package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

/**
 * Stands in for MPAndroidChart 3.1's older axis formatter interface.
 */
public interface IAxisValueFormatter {

    String getFormattedValue(float value, AxisBase axis);
}
