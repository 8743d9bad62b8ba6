// Stand-in for MPAndroidChart (com.github.mikephil.charting.components.YAxis), not on Maven Central.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public int labelCount = 6;
    public boolean forceLabels, startAtZero = true, drawLimitLinesBehindData;
    /** NaN: taken from the data */
    public float axisMax = Float.NaN, axisMin = Float.NaN;

    public void setLabelCount(int count, boolean force) {
        labelCount = Math.max(1, count);
        forceLabels = force;
    }

    public void setAxisMaxValue(float max) { axisMax = max; }

    public void setAxisMinValue(float min) { axisMin = min; }

    public void setStartAtZero(boolean startAtZero) { this.startAtZero = startAtZero; }

    public void setDrawLimitLinesBehindData(boolean value) { drawLimitLinesBehindData = value; }
}
