/*
 * Returns the app's storage root by passing straight through to FilUtils.getFileSaveRoot.
 */
package com.ixmeto.android.band.utils;

public class FileUtil {
    /** 应用在 SD 卡上的根目录，以分隔符结尾 */
    public static String getMcrmParentDir() {
        return FilUtils.getFileSaveRoot();
    }
}
