package com.github.mikephil.charting.data;

import android.content.Context;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/**
 * Stands in for MPAndroidChart 3.1's BarDataSet.
 */
public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {

    public BarDataSet(List<BarEntry> values, String label) {
        super(values, label);
    }

    /** The ids are colour resources, resolved through the context. */
    public void setColors(int[] colors, Context c) {
        mColors.clear();
        for (int id : colors) {
            mColors.add(c.getResources().getColor(id));
        }
    }
}
