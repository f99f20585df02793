package com.github.mikephil.charting.components;

/**
 * Stands in for MPAndroidChart 3.1's chart Description; only its enabled flag is used.
 */
public class Description extends ComponentBase {
}
