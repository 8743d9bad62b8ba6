/*
 * Converts dp to whole pixels using the system display density, so no Context is needed.
 */
package com.ixmeto.android.band.utils;

import android.content.res.Resources;

public class DensityUtil {
    /** dp 转 px（按屏幕密度，四舍五入） */
    public static int dip2px(float dpValue) {
        // E.g. 10 dp at density 2.0 gives 20; adding 0.5 rounds before truncation.
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
