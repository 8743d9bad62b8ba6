package com.ixmeto.android.band.utils;

import android.content.res.Resources;

/**
 * 屏幕适配：设计稿按 720 像素宽，换算成当前屏幕的像素
 */
public class FitterUtils {
    private static final float DESIGN_WIDTH = 720f;

    public static float getRealWidth(int px) {
        return px * Resources.getSystem().getDisplayMetrics().widthPixels / DESIGN_WIDTH;
    }
}
