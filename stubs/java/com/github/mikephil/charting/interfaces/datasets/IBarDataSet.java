package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

/**
 * Stands in for MPAndroidChart 3.1's IBarDataSet.
 */
public interface IBarDataSet extends IDataSet<BarEntry> {

    int getColor(int index);
}
