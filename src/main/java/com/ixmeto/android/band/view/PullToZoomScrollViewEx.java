/*
 * Scroll view whose top header grows and zooms when pulled down past the top. The constructor
 * builds a fixed tree: a vertical LinearLayout holding a FrameLayout header (zoom view at the
 * back, header view over it) and then the content view. onTouchEvent tracks finger deltas while
 * scrolled to the top and resizes the header through setHeaderHeight, which also scales the zoom
 * view. On release it animates the height back to the size given by setHeaderLayoutParams, which
 * must be a positive pixel height or the pull effect stays off.
 */
package com.ixmeto.android.band.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 顶部可下拉放大的 ScrollView：头部由放大图（zoomView）和叠在上面的头部内容（headerView）组成，
 * 下面接正文（scrollContentView）。滚到顶部继续下拉时头部变高、放大图随之放大，松手后弹回。
 */
public class PullToZoomScrollViewEx extends ScrollView {
    private final LinearLayout mRoot;
    private final FrameLayout mHeaderContainer;
    private View mZoomView;
    private int mHeaderHeight;
    /**
     * Last finger Y of the current gesture; -1 means no gesture is being tracked.
     */
    private float mLastY = -1;
    /**
     * Kept so a new touch can stop a bounce-back that is still running.
     */
    private ValueAnimator mAnimator;

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
        mRoot = new LinearLayout(context);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mHeaderContainer = new FrameLayout(context);
        mRoot.addView(mHeaderContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mRoot, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setZoomView(View zoomView) {
        mZoomView = zoomView;
        // Index 0 puts the zoom view behind any header view, whether that was added before or
        // after.
        mHeaderContainer.addView(zoomView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setHeaderView(View headerView) {
        mHeaderContainer.addView(headerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setScrollContentView(View contentView) {
        mRoot.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** 头部的正常尺寸 */
    public void setHeaderLayoutParams(LinearLayout.LayoutParams params) {
        // Only an explicit pixel height turns the effect on; WRAP_CONTENT or MATCH_PARENT give
        // zero or below, and onTouchEvent then just scrolls.
        mHeaderHeight = params.height;
        mHeaderContainer.setLayoutParams(params);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
        lp.height = height;
        mHeaderContainer.setLayoutParams(lp);
        // The positive check avoids dividing by zero before a normal height is set.
        if (mZoomView != null && mHeaderHeight > 0) {
            // 放大图按高度比例以中心放大，超出头部的部分被裁掉
            float scale = (float) height / mHeaderHeight;
            // Width is read at call time, so before the first layout it is zero and the pivot sits
            // at the left edge.
            mZoomView.setPivotX(mHeaderContainer.getWidth() / 2f);
            mZoomView.setPivotY(height / 2f);
            mZoomView.setScaleX(scale);
            mZoomView.setScaleY(scale);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mHeaderHeight <= 0) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Cancelling lets the finger take over a header that is still shrinking; its
                // height stays where the animation stopped.
                if (mAnimator != null) {
                    mAnimator.cancel();
                }
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A MOVE with no prior DOWN, for example after a child took the DOWN, starts
                // tracking here, so its delta is zero.
                if (mLastY < 0) {
                    mLastY = ev.getY();
                }
                float dy = ev.getY() - mLastY;
                mLastY = ev.getY();
                int current = mHeaderContainer.getLayoutParams().height;
                // Pull applies only at the very top, when moving down or while the header is still
                // taller than normal, so pushing up first shrinks the header before the content
                // scrolls.
                if (getScrollY() == 0 && (dy > 0 || current > mHeaderHeight)) {
                    // 阻尼：手指移动两像素头部长高一像素
                    setHeaderHeight(Math.max(mHeaderHeight, current + (int) (dy / 2)));
                    // Consuming the event keeps ScrollView from scrolling as well.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                int height = mHeaderContainer.getLayoutParams().height;
                if (height > mHeaderHeight) {
                    // Bounces back over 200 ms from the current height; each frame goes through
                    // setHeaderHeight, so the scale shrinks with it.
                    mAnimator = ValueAnimator.ofInt(height, mHeaderHeight);
                    mAnimator.setDuration(200);
                    mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            setHeaderHeight((Integer) animation.getAnimatedValue());
                        }
                    });
                    mAnimator.start();
                    // The release is consumed here; at normal height it goes to ScrollView so
                    // flings still work.
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
