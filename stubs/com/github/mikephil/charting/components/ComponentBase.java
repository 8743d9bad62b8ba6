// Stand-in for MPAndroidChart (com.github.mikephil.charting.components.ComponentBase), not on Maven Central.
package com.github.mikephil.charting.components;

public class ComponentBase {
    protected boolean enabled = true;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public boolean isEnabled() { return enabled; }
}
