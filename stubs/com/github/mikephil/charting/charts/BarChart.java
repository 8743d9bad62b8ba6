// Stand-in for MPAndroidChart's BarChart (com.github.mikephil.charting.charts), not on Maven Central.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

/** Draws the bars of its data over the left axis range, with grid lines and x labels. */
public class BarChart extends View {
    private final XAxis xAxis = new XAxis();
    /**
     * The right axis only keeps its settings; MPAndroidChart draws it by default, this chart never
     * does.
     */
    private final YAxis left = new YAxis(), right = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private volatile BarData data;
    private String description = "";
    private long animStart, animX, animY;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public XAxis getXAxis() { return xAxis; }

    public YAxis getAxisLeft() { return left; }

    public YAxis getAxisRight() { return right; }

    public Legend getLegend() { return legend; }

    public void setDescription(String desc) { description = desc; }

    /** May be called from any thread. */
    public void setData(BarData data) {
        this.data = data;
        // Unlike MPAndroidChart, where the caller has to invalidate() after setData, this redraws
        // by itself.
        postInvalidate();
    }

    /** Grows the bars (y) and reveals them left to right (x) over the given milliseconds. */
    public void animateXY(int durationX, int durationY) {
        animStart = SystemClock.uptimeMillis();
        animX = durationX;
        animY = durationY;
        postInvalidate();
    }

    private float phase(long dur) {
        return dur <= 0 ? 1 : Math.min(1f, (SystemClock.uptimeMillis() - animStart) / (float) dur);
    }

    /**
     * Drawing only: unlike MPAndroidChart there is no touch handling, so bars cannot be tapped,
     * highlighted, zoomed or dragged.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        BarData d = data;
        if (d == null) return;
        float phaseX = phase(animX), phaseY = phase(animY);
        float ts = paint.getTextSize();
        int count = d.getXVals().size();
        float dMin = Float.MAX_VALUE, dMax = -Float.MAX_VALUE;
        for (BarDataSet s : d.getDataSets())
            for (BarEntry e : s.getYVals()) {
                dMin = Math.min(dMin, e.getVal());
                dMax = Math.max(dMax, e.getVal());
                count = Math.max(count, e.getXIndex() + 1);
            }
        if (count == 0) return;
        float min = left.startAtZero ? 0 : Float.isNaN(left.axisMin) ? Math.min(dMin, 0) : left.axisMin;
        float max = !Float.isNaN(left.axisMax) && left.axisMax > min ? left.axisMax : dMax;
        if (max <= min) max = min + 1;
        float l = left.isEnabled() ? paint.measureText(String.valueOf((int) max)) + ts / 2 : 0;
        float top = ts, bottom = getHeight() - (xAxis.isEnabled() ? ts * 1.6f : 0), w = getWidth() - l;
        // 网格线与y轴刻度
        if (left.isEnabled()) {
            for (int i = 0; i <= left.labelCount; i++) {
                float v = min + (max - min) * i / left.labelCount;
                float y = bottom - (bottom - top) * i / left.labelCount;
                if (left.drawGridLines) {
                    paint.setColor(left.gridColor);
                    canvas.drawLine(l, y, getWidth(), y, paint);
                }
                paint.setColor(0xFF999999);
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(String.valueOf(Math.round(v)), l - ts / 4, y + ts / 3, paint);
            }
        }
        float slot = w / count;
        int sets = d.getDataSets().size();
        for (int s = 0; s < sets; s++) {
            BarDataSet set = d.getDataSets().get(s);
            List<BarEntry> es = set.getYVals();
            for (int i = 0; i < es.size(); i++) {
                BarEntry e = es.get(i);
                if (e.getXIndex() >= count * phaseX) continue;
                float x0 = l + e.getXIndex() * slot + slot * (0.15f + 0.7f * s / sets);
                float v = Math.max(min, Math.min(max, min + (e.getVal() - min) * phaseY));
                paint.setColor(set.getColor(i));
                canvas.drawRect(x0, bottom - (bottom - top) * (v - min) / (max - min), x0 + slot * 0.7f / sets, bottom, paint);
            }
        }
        if (xAxis.isEnabled()) {
            paint.setColor(xAxis.axisLineColor);
            canvas.drawLine(l, bottom, getWidth(), bottom, paint);
            paint.setColor(0xFF999999);
            paint.setTextAlign(Paint.Align.CENTER);
            List<String> xs = d.getXVals();
            for (int i = 0; i < xs.size() && i < count; i += xAxis.labelsToSkip + 1) {
                if (xAxis.drawGridLines) {
                    paint.setColor(xAxis.gridColor);
                    canvas.drawLine(l + (i + 0.5f) * slot, top, l + (i + 0.5f) * slot, bottom, paint);
                    paint.setColor(0xFF999999);
                }
                canvas.drawText(xs.get(i), l + (i + 0.5f) * slot, bottom + ts * 1.3f, paint);
            }
        }
        // The description goes in the top right corner, not the bottom right where MPAndroidChart
        // draws it.
        if (description != null && description.length() > 0) {
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth(), ts, paint);
        }
        if (phaseX < 1 || phaseY < 1) postInvalidateOnAnimation();
    }
}
