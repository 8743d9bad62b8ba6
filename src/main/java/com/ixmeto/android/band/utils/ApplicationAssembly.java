package com.ixmeto.android.band.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.ixmeto.android.band.AppContext;

public class ApplicationAssembly {
    public static Context mContext = null;
    public static boolean SDK_START = false;
    /**
     * Records the context and sets SDK_START only in the main process "com.ixmeto.android.band", or
     * when the name is empty or the pid is not listed. In any other process it returns without
     * changing anything.
     */
    public static void start(Context applactionContext) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) AppContext.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                String processName = appProcess.processName;
                if (TextUtils.isEmpty(processName)) {
                    break;
                } else if (processName.equals("com.ixmeto.android.band")) {
                    break;
                } else {
                    return;
                }
            }
        }

        mContext = applactionContext;
        SDK_START = true;
    }

    public static void clear() {

    }
}
