// Stand-in for MPAndroidChart (com.github.mikephil.charting.data.BarData), not on Maven Central.
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Only keeps both lists, unlike MPAndroidChart, which also computes y ranges.
 */
public class BarData {
    private final List<String> xVals;
    private final List<BarDataSet> dataSets;

    public BarData(List<String> xVals, List<BarDataSet> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    public List<String> getXVals() { return xVals; }

    public List<BarDataSet> getDataSets() { return dataSets; }
}
