/*
 * Null-or-empty check delegating to StringUtils.isEmpty.
 */
package com.ixmeto.android.band.utils;

public class StringUtil {
    public static boolean isNullOrEmpty(String str) {
        return StringUtils.isEmpty(str);
    }
}
