/*
 * Null-or-empty check backed by TextUtils.isEmpty.
 */
package com.ixmeto.android.band.utils;

import android.text.TextUtils;

public class StringUtils {
    /** null 或空串 */
    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }
}
