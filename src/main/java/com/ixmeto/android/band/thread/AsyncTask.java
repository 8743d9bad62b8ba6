/*
 * Extends Android's AsyncTask so each task holds a fixed tag object set at construction.
 */
package com.ixmeto.android.band.thread;

/**
 * 带标记的 AsyncTask
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
    private final Object tag;

    public AsyncTask(Object tag) {
        this.tag = tag;
    }
}
