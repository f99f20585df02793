package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

/**
 * Stands in for MPAndroidChart 3.1's ILineDataSet.
 */
public interface ILineDataSet extends IDataSet<Entry> {

    int getColor();

    int getFillColor();

    boolean isDrawFilledEnabled();
}
