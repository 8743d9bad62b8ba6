/*
 * Plain horizontal scroll view for the ruler pickers; only the constructor used by XML inflation
 * is declared.
 */
package com.ixmeto.android.band.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 横向刻度尺（生日、体重、目标）：调用者按 getScrollX 换算数值
 */
public class MyScrollview1 extends HorizontalScrollView {

    public MyScrollview1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
