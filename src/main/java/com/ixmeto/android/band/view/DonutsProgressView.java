/*
 * Draws a ring progress indicator: a light grey full circle, then a blue arc of mProgress degrees
 * on top. Both are stroked with rounded caps inside the largest centred square.
 */
package com.ixmeto.android.band.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 外圈环形进度：灰色底环上从 12 点方向顺时针画 progress 度（0~360）的彩色圆弧
 */
public class DonutsProgressView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    /**
     * Sweep angle in degrees; values over 360 are drawn as a full circle, but the value is stored
     * unclamped.
     */
    private int mProgress;

    public DonutsProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        mProgress = progress;
        // invalidate schedules a redraw so the new arc shows.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is one fourteenth of the shorter side, e.g. 10 px for a 140 px view.
        float stroke = Math.min(getWidth(), getHeight()) / 14f;
        float half = stroke / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2, top = (getHeight() - size) / 2;
        // The oval is inset by half the stroke so the thick line stays inside the square. With a
        // 10 px stroke the oval edges sit 5 px in.
        mOval.set(left + half, top + half, left + size - half, top + size - half);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(0xFFE0E0E0);
        canvas.drawArc(mOval, 0, 360, false, mPaint);
        mPaint.setColor(0xFF2196F3);
        // Starting at -90 degrees puts the arc's start at 12 o'clock, and the positive sweep runs
        // clockwise.
        canvas.drawArc(mOval, -90, Math.min(mProgress, 360), false, mPaint);
    }
}
