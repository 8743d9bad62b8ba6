// Stand-in for MPAndroidChart (com.github.mikephil.charting.data.BarDataSet), not on Maven Central.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet {
    private final List<BarEntry> entries;
    private int[] colors;

    public BarDataSet(List<BarEntry> yVals, String label) {
        entries = yVals;
    }

    public List<BarEntry> getYVals() { return entries; }

    public void setColors(int[] colors) { this.colors = colors; }

    /** colours repeat over the bars */
    public int getColor(int index) { return colors[index % colors.length]; }

    /** The stand-in chart draws no values on the bars. */
    public void setDrawValues(boolean enabled) { }
}
