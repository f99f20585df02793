package com.github.mikephil.charting.formatter;

import java.util.Collection;

/**
 * Stands in for MPAndroidChart 3.1's IndexAxisValueFormatter: a whole value i shows label i, any
 * other value shows "".
 */
public class IndexAxisValueFormatter extends ValueFormatter {

    private final String[] mValues;

    public IndexAxisValueFormatter(Collection<String> values) {
        mValues = values.toArray(new String[0]);
    }

    public String[] getValues() {
        return mValues;
    }

    @Override
    public String getFormattedValue(float value) {
        int index = Math.round(value);
        if (index < 0 || index >= mValues.length || index != value) {
            return "";
        }
        return mValues[index];
    }
}
