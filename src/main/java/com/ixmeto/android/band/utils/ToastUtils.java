/*
 * Shows short toasts through one shared Toast, created on first use and reused afterwards.
 */
package com.ixmeto.android.band.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 只用一个 Toast，连续提示时替换文字而不是排队
 */
public class ToastUtils {
    /**
     * Shared across all callers; created lazily on the first showTextToast.
     */
    private static Toast toast;

    public static void showTextToast(Context context, String msg) {
        if (toast == null) {
            // Uses the application context because the static Toast outlives any single activity.
            toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }
}
