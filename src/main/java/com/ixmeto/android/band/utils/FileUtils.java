/*
 * Saves a bitmap as full-quality JPEG in the image cache directory, creating that directory first.
 */
package com.ixmeto.android.band.utils;

import android.graphics.Bitmap;

import java.io.File;

public class FileUtils {
    /** 把图片以 JPEG 存到图片缓存目录（ImageUtil.getImgPath()）下的 name 文件 */
    public static void saveBitmap(Bitmap bm, String name) {
        String dir = ImageUtil.getImgPath();
        // mkdirs also creates missing parents; its result is ignored, and it returns false when
        // the directory already exists.
        new File(dir).mkdirs();
        FilUtils.saveImag(dir + File.separator + name, bm, Bitmap.CompressFormat.JPEG, 100);
    }
}
