/*
 * Touch-driven wheel picker over a list of strings. onDraw paints seven rows around the selected
 * index, wrapping around the list, with size and opacity falling off with distance from the
 * centre. Dragging changes the selection each time the offset passes half a row. Release animates
 * the leftover offset to zero and then calls onSelect.
 */
package com.ixmeto.android.band.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 上下滚动的字符串选择器（循环滚动），中间一项为选中项，松手后对齐并回调 onSelect
 */
public class PickerView extends View {
    private List<String> mDataList = new ArrayList<String>();
    /**
     * Always kept within 0 to size - 1 through index(); setData sets it to the middle item.
     */
    private int mCurrentSelected;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mMaxTextSize, mMinTextSize;
    /**
     * mLastY is the previous touch y. mMoveLen is the drag offset of the selected row from centre,
     * kept within half a row while dragging.
     */
    private float mLastY, mMoveLen;
    private onSelectListener mSelectListener;
    /**
     * The settle animation from the last release; it is cancelled when a new touch starts.
     */
    private ValueAnimator mAnimator;

    public interface onSelectListener {
        void onSelect(String text);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(0xFF333333);
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    public void setData(List<String> data) {
        mDataList = data;
        // Starts at the middle item, e.g. index 2 of 5 items; mMoveLen is not reset here.
        mCurrentSelected = data.size() / 2;
        invalidate();
    }

    public void setSelected(String text) {
        // Text that is not in the list is ignored and the selection stays as it was.
        int index = mDataList.indexOf(text);
        if (index >= 0) {
            mCurrentSelected = index;
            mMoveLen = 0;
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Sizes follow the view height: 250 px gives 50 px selected text, 25 px for other rows and
        // a row pitch of 70 px.
        mMaxTextSize = h / 5f;
        mMinTextSize = mMaxTextSize / 2f;
    }

    private float itemHeight() {
        return mMinTextSize * 2.8f;
    }

    /**
     * Wraps any index into the list, so -1 with 5 items gives 4. Callers check for an empty list
     * first, since n = 0 would divide by zero.
     */
    private int index(int i) {
        int n = mDataList.size();
        return ((i % n) + n) % n;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDataList.isEmpty()) {
            return;
        }
        float center = getHeight() / 2f;
        // Seven rows, three either side of the selection. Wrapping repeats items when the list has
        // fewer than seven.
        for (int i = -3; i <= 3; i++) {
            float y = center + i * itemHeight() + mMoveLen;
            // 离中心越远字越小越淡
            float d = Math.min(1f, Math.abs(y - center) / (itemHeight() * 3));
            // Text shrinks to the small size at one row from centre. Opacity fades over three
            // rows, so rows three away are fully transparent.
            mPaint.setTextSize(mMaxTextSize - (mMaxTextSize - mMinTextSize) * Math.min(1f, Math.abs(y - center) / itemHeight()));
            mPaint.setAlpha((int) (255 * (1 - d)));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Subtracting half of ascent plus descent centres the glyphs vertically on y, not
            // their baseline.
            canvas.drawText(mDataList.get(index(mCurrentSelected + i)), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2f, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDataList.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Cancelling makes ValueAnimator also call onAnimationEnd, so the pending onSelect
                // still fires when a new touch cuts the settle short.
                if (mAnimator != null) {
                    mAnimator.cancel();
                }
                // Stops a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive offset means dragging down, which brings earlier items into the
                // centre.
                mMoveLen += event.getY() - mLastY;
                mLastY = event.getY();
                // 移过半格就换到相邻项
                while (mMoveLen > itemHeight() / 2) {
                    // Example with 70 px rows: an offset of 40 passes 35, so the selection moves
                    // back one and the offset becomes -30.
                    mCurrentSelected = index(mCurrentSelected - 1);
                    mMoveLen -= itemHeight();
                }
                while (mMoveLen < -itemHeight() / 2) {
                    mCurrentSelected = index(mCurrentSelected + 1);
                    mMoveLen += itemHeight();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Animates the leftover offset back to zero over 150 ms, so the selected row
                // settles exactly at centre.
                mAnimator = ValueAnimator.ofFloat(mMoveLen, 0);
                mAnimator.setDuration(150);
                mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        mMoveLen = (Float) animation.getAnimatedValue();
                        invalidate();
                    }
                });
                mAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (mSelectListener != null) {
                            // Reports the item selected when the settle ends.
                            mSelectListener.onSelect(mDataList.get(mCurrentSelected));
                        }
                    }
                });
                mAnimator.start();
                break;
        }
        return true;
    }
}
