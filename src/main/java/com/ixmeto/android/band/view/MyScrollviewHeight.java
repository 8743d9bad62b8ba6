/*
 * Plain vertical scroll view for the height ruler, declaring only the inflation constructor.
 */
package com.ixmeto.android.band.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 纵向身高刻度尺：调用者按 getScrollY 换算身高
 */
public class MyScrollviewHeight extends ScrollView {

    public MyScrollviewHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
