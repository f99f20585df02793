package com.github.mikephil.charting.components;

/**
 * Stands in for MPAndroidChart 3.1's Legend: keeps the enabled flag and the form.
 */
public class Legend extends ComponentBase {

    public enum LegendForm {
        NONE, SQUARE
    }

    private LegendForm mForm = LegendForm.SQUARE;

    public void setForm(LegendForm form) {
        mForm = form;
    }

    public LegendForm getForm() {
        return mForm;
    }
}
