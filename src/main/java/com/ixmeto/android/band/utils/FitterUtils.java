/*
 * Scales a design-draft pixel size by passing it to UnitConversionUtil.getSizewithpx.
 */
package com.ixmeto.android.band.utils;

/**
 * 屏幕适配：设计稿上的像素换算成当前屏幕的像素（同 UnitConversionUtil）
 */
public class FitterUtils {
    public static float getRealWidth(int px) {
        return UnitConversionUtil.getSizewithpx(px);
    }
}
