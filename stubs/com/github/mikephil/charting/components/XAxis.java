// Stand-in for MPAndroidChart (com.github.mikephil.charting.components.XAxis), not on Maven Central.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    /** The stand-in chart draws its x labels below the bars. */
    public enum XAxisPosition { BOTTOM }

    /** labels left out between two drawn labels */
    public int labelsToSkip;

    public void setPosition(XAxisPosition pos) { }

    public void setLabelsToSkip(int count) { labelsToSkip = count; }
}
