/*
 * Draws two sleep charts directly onto a Canvas through anonymous AbstractChart subclasses wrapped
 * in GraphicalView, without using chart datasets. Both reserve a header row, scale their text by
 * the display's scaledDensity, and call drawLegend to place the three state names with swatches,
 * right-aligned at the top.
 */
package org.achartengine.chartdemo.demo.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.GraphicalView;
import org.achartengine.chart.AbstractChart;

import java.util.List;

/**
 * 睡眠图表: 一晚的睡眠状态图, 以及按天的深睡/浅睡/清醒堆叠柱状图.
 */
public class SalesStackedBarChart {
    // 深睡, 浅睡, 清醒
    private static final int[] COLORS = {0xFF5B4BC4, 0xFF9F8BF0, 0xFFFFB74D};
    private static final String[] NAMES = {"深睡", "浅睡", "清醒"};
    private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    /**
     * 一晚的睡眠状态, 每个值为一个15分钟时段: 1 深睡, 2 浅睡, 3 清醒. 深睡画得最高, 清醒最低.
     *
     * @param start 入睡时间 HH:mm
     * @param end   醒来时间 HH:mm
     */
    public GraphicalView getMyDaySleepGraphicalView(Context context, final String start, final String end, final double[] values) {
        final float ts = 12 * context.getResources().getDisplayMetrics().scaledDensity;
        return new GraphicalView(context, new AbstractChart() {
            @Override
            public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
                paint.setTextSize(ts);
                float top = y + ts * 1.5f, bottom = y + height - ts * 1.5f;
                drawLegend(canvas, x + width, y + ts, paint);
                // Each value gets an equal share of the width; an empty array draws only the
                // legend and the two times.
                float slot = values.length == 0 ? 0 : (float) width / values.length;
                for (int i = 0; i < values.length; i++) {
                    // The value is truncated to int, so 2.7 counts as state 2; values outside 1 to
                    // 3 leave their slot empty.
                    int s = (int) values[i];
                    if (s < 1 || s > 3) continue;
                    paint.setColor(COLORS[s - 1]);
                    // Height falls as the state number rises: state 1 fills the whole band, state
                    // 2 two thirds and state 3 one third.
                    float h = (bottom - top) * (4 - s) / 3;
                    canvas.drawRect(x + i * slot, bottom - h, x + (i + 1) * slot, bottom, paint);
                }
                paint.setColor(0xFF999999);
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(start, x, y + height - ts / 3, paint);
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(end, x + width, y + height - ts / 3, paint);
            }
        });
    }

    /**
     * 按天的堆叠柱: data 依次为深睡, 浅睡, 清醒的每日秒数数组. 7天时标周一到周日, 否则标日期序号.
     */
    public GraphicalView getMyGraphicalView(Context context, final List<double[]> data) {
        final float ts = 10 * context.getResources().getDisplayMetrics().scaledDensity;
        return new GraphicalView(context, new AbstractChart() {
            @Override
            public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
                paint.setTextSize(ts);
                // The day count comes from the first array; the other arrays must be at least that
                // long.
                int days = data.isEmpty() ? 0 : data.get(0).length;
                double max = 0;
                for (int d = 0; d < days; d++) {
                    double sum = 0;
                    for (double[] part : data) sum += part[d];
                    max = Math.max(max, sum);
                }
                // 纵轴按整小时, 至少4小时
                int hours = (int) Math.max(4, Math.ceil(max / 3600));
                float left = x + paint.measureText("12h") + ts / 2, top = y + ts * 2, bottom = y + height - ts * 1.6f;
                drawLegend(canvas, x + width, y + ts, paint);
                paint.setTextAlign(Paint.Align.RIGHT);
                // Gives about four grid lines: for 7.5 h of sleep, hours is 8 and step is 2,
                // giving lines at 0, 2, 4, 6 and 8; when hours is 10 the step is 3 and the lines
                // stop at 9.
                int step = (hours + 3) / 4;
                for (int h = 0; h <= hours; h += step) {
                    float py = bottom - (bottom - top) * h / hours;
                    paint.setColor(0xFFEEEEEE);
                    canvas.drawLine(left, py, x + width, py, paint);
                    paint.setColor(0xFF999999);
                    canvas.drawText(h + "h", left - ts / 4, py + ts / 3, paint);
                }
                if (days == 0) return;
                float slot = (x + width - left) / days;
                paint.setTextAlign(Paint.Align.CENTER);
                for (int d = 0; d < days; d++) {
                    float py = bottom;
                    for (int p = 0; p < data.size() && p < COLORS.length; p++) {
                        // Seconds become a share of the hours axis: with 8 hours, 2 h of deep
                        // sleep fills a quarter of the band. Segments stack upward from py, and no
                        // more parts are drawn than there are colours.
                        float h = (float) ((bottom - top) * data.get(p)[d] / 3600 / hours);
                        paint.setColor(COLORS[p]);
                        canvas.drawRect(left + d * slot + slot * 0.2f, py - h, left + (d + 0.8f) * slot, py, paint);
                        py -= h;
                    }
                    // With seven days every bar gets a weekday label; otherwise the labels read 1,
                    // 6, 11 and so on, plus the last day, e.g. 1, 6, 11, 16, 21, 26, 30 for 30
                    // days.
                    if (days == 7 || d % 5 == 0 || d == days - 1) {
                        paint.setColor(0xFF999999);
                        canvas.drawText(days == 7 ? WEEK[d] : String.valueOf(d + 1), left + (d + 0.5f) * slot, bottom + ts * 1.3f, paint);
                    }
                }
            }
        });
    }

    /** 右上角的图例 */
    private static void drawLegend(Canvas canvas, float right, float baseline, Paint paint) {
        paint.setTextAlign(Paint.Align.RIGHT);
        float ts = paint.getTextSize();
        // Walks right to left from the last name, so the entries read in array order; each step
        // moves left past the text, a quarter-size gap, the 0.7-size swatch and a further 0.8-size
        // gap.
        for (int i = NAMES.length - 1; i >= 0; i--) {
            paint.setColor(0xFF999999);
            canvas.drawText(NAMES[i], right, baseline, paint);
            right -= paint.measureText(NAMES[i]) + ts / 4;
            paint.setColor(COLORS[i]);
            canvas.drawRect(right - ts * 0.7f, baseline - ts * 0.7f, right, baseline, paint);
            right -= ts * 1.5f;
        }
    }
}
