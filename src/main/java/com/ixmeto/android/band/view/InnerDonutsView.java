/*
 * Draws a ring of 60 tick marks around the view centre. Ticks whose angle from 12 o'clock is below
 * mProgress are drawn blue and the rest grey, so the lit run grows clockwise as progress rises.
 */
package com.ixmeto.android.band.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 内圈刻度环：一圈 60 个刻度，从 12 点方向顺时针把 progress 度（0~360）以内的刻度点亮
 */
public class InnerDonutsView extends View {
    private static final int TICKS = 60;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Progress in degrees, compared with each tick's angle on every draw.
     */
    private int mProgress;

    public InnerDonutsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float r = Math.min(cx, cy);
        float len = r / 10;
        // The stroke width grows with the radius, with at least 1 px even for tiny views.
        mPaint.setStrokeWidth(r / 60 + 1);
        for (int i = 0; i < TICKS; i++) {
            // Ticks are 6 degrees apart, from 0 to 354.
            float degree = i * 360f / TICKS;
            // Strictly less than: progress 90 lights ticks 0 to 84, which is 15 ticks, and
            // progress 0 lights none.
            mPaint.setColor(degree < mProgress ? 0xFF64B5F6 : 0xFFE0E0E0);
            canvas.save();
            canvas.rotate(degree, cx, cy);
            // Drawn as a vertical line just inside the top edge, one tenth of the radius long. The
            // canvas rotation moves it to the tick's angle, and restore undoes the rotation.
            canvas.drawLine(cx, cy - r + 1, cx, cy - r + len, mPaint);
            canvas.restore();
        }
    }
}
