// Stand-in for MPAndroidChart (com.github.mikephil.charting.components.XAxis), not on Maven Central.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP, BOTTOM }

    public XAxisPosition position = XAxisPosition.TOP;
    /** labels left out between two drawn labels */
    public int labelsToSkip;

    public void setPosition(XAxisPosition pos) { position = pos; }

    public void setLabelsToSkip(int count) { labelsToSkip = Math.max(0, count); }
}
