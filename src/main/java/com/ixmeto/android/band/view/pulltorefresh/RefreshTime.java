/*
 * Stores one string in a private preferences file and reads it back; before any write the read
 * returns an empty string, and commit writes before returning.
 */
package com.ixmeto.android.band.view.pulltorefresh;

import android.content.Context;

/**
 * 记录上次下拉刷新的时间
 */
public class RefreshTime {
    private static final String PRE_NAME = "refresh_time";
    private static final String KEY = "set_refresh_time";

    public static String getRefreshTime(Context context) {
        return context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE).getString(KEY, "");
    }

    public static void setRefreshTime(Context context, String time) {
        context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE).edit().putString(KEY, time).commit();
    }
}
