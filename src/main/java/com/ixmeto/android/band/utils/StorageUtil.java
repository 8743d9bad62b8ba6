/*
 * Storage checks that delegate to SDCardUtil: whether a card is present, and whether its free
 * space reaches a byte count.
 */
package com.ixmeto.android.band.utils;

public class StorageUtil {
    /** SD 卡是否可用 */
    public static boolean isExternalStorageAvailable() {
        return SDCardUtil.hasStorageCard();
    }

    /** SD 卡可用空间是否不少于 size 字节 */
    public static boolean isEnoughSDSpace(long size) {
        return SDCardUtil.getAvailableStore() >= size;
    }
}
