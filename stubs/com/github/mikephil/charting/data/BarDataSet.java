// Stand-in for MPAndroidChart (com.github.mikephil.charting.data.BarDataSet), not on Maven Central.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class BarDataSet {
    private final List<BarEntry> entries;
    private final String label;
    private int[] colors = {Color.rgb(140, 234, 255)};
    private boolean drawValues = true;

    public BarDataSet(List<BarEntry> yVals, String label) {
        entries = yVals;
        this.label = label;
    }

    public List<BarEntry> getYVals() { return entries; }

    public String getLabel() { return label; }

    public void setColors(int[] colors) { this.colors = colors; }

    /** colours repeat over the bars */
    public int getColor(int index) { return colors[index % colors.length]; }

    public void setDrawValues(boolean enabled) { drawValues = enabled; }

    public boolean isDrawValuesEnabled() { return drawValues; }
}
