/*
 * Writes error and warning logs under the fixed tag "Logger". String messages go through MyLog,
 * and throwables go straight to android.util.Log with their stack trace.
 */
package com.ixmeto.android.band.utils;

import android.util.Log;

/**
 * 数据库等处的异常日志
 */
public class Logger {
    private static final String TAG = "Logger";

    public static void e(String msg) {
        MyLog.e(TAG, msg);
    }

    public static void e(Throwable e) {
        Log.e(TAG, e.getMessage(), e);
    }

    public static void w(Throwable e) {
        Log.w(TAG, e);
    }
}
