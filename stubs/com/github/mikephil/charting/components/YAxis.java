// Stand-in for MPAndroidChart (com.github.mikephil.charting.components.YAxis), not on Maven Central.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public int labelCount = 6;
    public boolean startAtZero = true;
    /** NaN: taken from the data */
    public float axisMax = Float.NaN, axisMin = Float.NaN;

    public void setLabelCount(int count, boolean force) { labelCount = count; }

    public void setAxisMaxValue(float max) { axisMax = max; }

    public void setAxisMinValue(float min) { axisMin = min; }

    public void setStartAtZero(boolean startAtZero) { this.startAtZero = startAtZero; }

    /** The stand-in chart has no limit lines. */
    public void setDrawLimitLinesBehindData(boolean value) { }
}
