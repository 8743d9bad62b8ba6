/*
 * Horizontal scroll view that shows a menu and a content pane side by side and opens or closes the
 * menu by scrolling. On first measure it fixes the menu at four fifths of the screen width and the
 * content at the full width. A layout change jumps to the stored state, while release, openMenu,
 * closeMenu and toggle animate to scroll 0 (open) or mMenuWidth (closed).
 */
package com.ixmeto.android.band.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 侧滑菜单：唯一子布局是横向 LinearLayout，第一个子 view 是菜单，第二个是内容。
 * 菜单宽度为屏幕宽度减去右侧留出的部分，关闭时滚动到菜单宽度处，只露出内容。
 */
public class SlidingMenu extends HorizontalScrollView {
    private int mMenuWidth;
    private boolean isOpen;
    private boolean measured;
    /** 菜单关闭时从屏幕左边缘以外按下的手势留给内容（ViewPager 翻页） */
    private boolean mIgnoreTouch;

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!measured) {
            // Sizes are set once; later measures, such as after rotation, keep the first widths.
            // On a 1080 px screen the menu gets 1080 - 216 = 864 px.
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            // 菜单打开时内容区还露出屏幕宽度的五分之一
            mMenuWidth = screenWidth - screenWidth / 5;
            LinearLayout wrapper = (LinearLayout) getChildAt(0);
            View menu = wrapper.getChildAt(0);
            View content = wrapper.getChildAt(1);
            menu.getLayoutParams().width = mMenuWidth;
            content.getLayoutParams().width = screenWidth;
            measured = true;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            scrollTo(isOpen ? 0 : mMenuWidth, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Decided once per gesture on DOWN: on a 1080 px wide view, only touches in the left
            // 108 px can drag a closed menu.
            mIgnoreTouch = !isOpen && ev.getX() > getWidth() / 10;
        }
        return !mIgnoreTouch && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // 松手时滑出超过一半就打开，否则关闭
            slide(getScrollX() < mMenuWidth / 2);
            return true;
        }
        return super.onTouchEvent(ev);
    }

    // 已是目标状态时不再滚动：MainActivity 在首次布局前的 onResume 里就调用 closeMenu
    public void openMenu() {
        if (!isOpen) slide(true);
    }

    public void closeMenu() {
        if (isOpen) slide(false);
    }

    private void slide(boolean open) {
        smoothScrollTo(open ? 0 : mMenuWidth, 0);
        // isOpen changes at once, before the animation finishes.
        isOpen = open;
    }

    public void toggle() {
        if (isOpen) {
            closeMenu();
        } else {
            openMenu();
        }
    }

    public boolean isOpen() {
        return isOpen;
    }
}
