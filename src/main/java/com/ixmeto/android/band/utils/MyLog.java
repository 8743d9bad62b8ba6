/*
 * Thin pass-throughs to android.util.Log that keep the caller's tag.
 */
package com.ixmeto.android.band.utils;

import android.util.Log;

/**
 * 日志输出
 */
public class MyLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
