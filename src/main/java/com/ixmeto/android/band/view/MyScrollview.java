/*
 * Plain horizontal scroll view for the history timeline; only the constructor used by XML
 * inflation is declared.
 */
package com.ixmeto.android.band.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 历史记录页的横向时间轴：调用者按 getScrollX 对齐到格子
 */
public class MyScrollview extends HorizontalScrollView {

    public MyScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
