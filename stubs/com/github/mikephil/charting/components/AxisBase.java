// Stand-in for MPAndroidChart (com.github.mikephil.charting.components.AxisBase), not on Maven Central.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class AxisBase extends ComponentBase {
    public int gridColor = Color.LTGRAY, axisLineColor = Color.GRAY;
    public boolean drawGridLines = true;

    public void setGridColor(int color) { gridColor = color; }

    public void setAxisLineColor(int color) { axisLineColor = color; }

    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }
}
