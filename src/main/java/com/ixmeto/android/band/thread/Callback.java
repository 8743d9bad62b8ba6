package com.ixmeto.android.band.thread;

/**
 * ThreadHelper 的结果回调，在后台线程里调用
 */
public interface Callback<T> {
    /** 交给任务的标记 */
    Object getTag();

    /** success 为 false 时 result 是异常或失败提示 */
    void notify(T result, boolean success);
}
