package com.github.mikephil.charting.components;

/**
 * Stands in for MPAndroidChart 3.1's ComponentBase: the enabled flag and text size shared by the
 * axes, the legend and the description.
 */
public abstract class ComponentBase {

    protected boolean mEnabled = true;
    protected float mTextSize = 10f;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setTextSize(float size) {
        mTextSize = size;
    }

    public float getTextSize() {
        return mTextSize;
    }
}
