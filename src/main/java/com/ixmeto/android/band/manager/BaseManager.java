/*
 * Abstract lifecycle pair for manager classes: onCreate takes a Context, and onDestroy undoes it.
 */
package com.ixmeto.android.band.manager;

import android.content.Context;

/**
 * 管理器基类
 */
public abstract class BaseManager {
    public abstract void onCreate(Context context);

    public abstract void onDestroy();
}
