/*
 * Locates the external image cache directory. Saves a screenshot of the current window, minus its
 * status bar, there as a PNG through FilUtils.saveImag, and encodes bitmaps to PNG bytes.
 */
package com.ixmeto.android.band.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class ImageUtil {
    /** 图片缓存目录 /sdcard/oudom_band/imgCache，分享的截图 sjmg.png 也存在这里 */
    public static String getImgPath() {
        return Environment.getExternalStorageDirectory() + Constans.IMAGE_CACHDIR;
    }

    /**
     * 截取当前界面（去掉状态栏），存为 getImgPath()/sjmg.png 供分享使用
     */
    public static void snapShotWithoutStatusBar(Activity activity) {
        View view = activity.getWindow().getDecorView();
        Rect frame = new Rect();
        view.getWindowVisibleDisplayFrame(frame);
        // The top of the window's visible display frame is the height of the status bar above it.
        int statusBarHeight = frame.top;
        // The bitmap is full width but shorter by the status bar height, so only the area below
        // the bar fits.
        Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight() - statusBarHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // Shifts drawing up by the status bar height; the bar's rows then fall above the bitmap
        // and are cut off.
        canvas.translate(0, -statusBarHeight);
        view.draw(canvas);
        // Creates the cache directory before the write in case it does not exist yet.
        new File(getImgPath()).mkdirs();
        FilUtils.saveImag(getImgPath() + "/sjmg.png", bmp, Bitmap.CompressFormat.PNG, 100);
    }

    /** 图片转 PNG 字节，needRecycle 为 true 时随后回收图片 */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling comes after compress, when the bytes are already in the stream, so the bitmap
        // can be freed safely.
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
