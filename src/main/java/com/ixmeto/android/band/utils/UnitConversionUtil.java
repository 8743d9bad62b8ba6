/*
 * Scales a size from a 750-wide design to Constans.PHONE_SCREEN_WIDTH, e.g. width 1080 and size
 * 100 give 144.
 */
package com.ixmeto.android.band.utils;

public class UnitConversionUtil {
    public final static int IPhone_750 = 750;//标准是按照750的分辨率为例
    public static int getSizewithpx(int size) {
        return Constans.PHONE_SCREEN_WIDTH * size / IPhone_750;
    }
}
