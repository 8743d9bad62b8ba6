// Stand-in for achartengine's AbstractChart (org.achartengine.chart), not on Maven Central.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

/** A chart that paints itself into the given area. */
public abstract class AbstractChart {
    public abstract void draw(Canvas canvas, int x, int y, int width, int height, Paint paint);
}
