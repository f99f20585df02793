package com.github.mikephil.charting.data;

/**
 * Stands in for MPAndroidChart 3.1's BarEntry: one bar at x with height y.
 */
public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }
}
