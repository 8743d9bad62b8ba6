// Stand-in for MPAndroidChart (com.github.mikephil.charting.components.Legend), not on Maven Central.
package com.github.mikephil.charting.components;

/** The stand-in chart draws no legend; only its switch is kept. */
public class Legend extends ComponentBase {
}
