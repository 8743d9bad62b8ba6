// Stand-in for MPAndroidChart (com.github.mikephil.charting.utils.ColorTemplate), not on Maven Central.
package com.github.mikephil.charting.utils;

public class ColorTemplate {
    /** a pastel palette */
    public static final int[] VORDIPLOM_COLORS = {0xFFB4E6A0, 0xFFFFF09B, 0xFFFFD28C, 0xFF9BDCF0, 0xFFFFB4B4};
}
