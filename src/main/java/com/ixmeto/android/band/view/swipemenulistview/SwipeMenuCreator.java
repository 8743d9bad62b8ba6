/*
 * Callback whose implementation fills the SwipeMenu it is given.
 */
package com.ixmeto.android.band.view.swipemenulistview;

/**
 * 为每一行建立侧滑菜单
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
