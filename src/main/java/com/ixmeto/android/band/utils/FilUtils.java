/*
 * Static helpers for files on external storage: building paths under a fixed root, saving and
 * reading serialized objects, and shrinking images to JPEG. makeDir creates folders only while
 * external storage is mounted, and getTempFile relies on it to name a timestamped file in the tmp
 * cache folder. smallBitmap reads the image bounds first, picks a sample size, then decodes and
 * passes the bitmap to saveImag. Failures are printed and returned as false or null rather than
 * thrown.
 */
package com.ixmeto.android.band.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 文件操作帮助类
 */
public class FilUtils {
    public static final String FileSaveRoot = "/sjmg/sale/";
    public static final String DownFileDir = "downCache/";
    /**
     * Each subfolder sits under downCache/ and ends with a slash, so a file name can be appended
     * directly.
     */
    public static final String ImageFileDir = DownFileDir + "image/";
    public static final String ObjectFileDir = DownFileDir + "object/";
    public static final String TempFileDir = DownFileDir + "tmp/";
    public static String getDBPath(Context context, boolean mainAble, String dbName) {
        // The mainAble flag does not change the result; only the context's database location for
        // dbName is used.
        String dbPath = context.getDatabasePath(dbName).getAbsolutePath();
        return dbPath;
    }
    public static String getFileSaveRoot() {
        // FileSaveRoot starts and ends with a slash, so the folder constants above can be appended
        // straight after this root.
        return Environment.getExternalStorageDirectory() + FileSaveRoot;
    }


    /**
     * Overwrites filePath with the Java-serialized object; any failure, such as a non-serializable
     * object, is only printed, so the caller gets no signal.
     */
    public static void objectToSave(final Object o,
                                    final File filePath) {

            FileOutputStream fileOut = null;
            ObjectOutputStream objectOut = null;
            try {
                fileOut = new FileOutputStream(filePath);
                objectOut = new ObjectOutputStream(fileOut);
                objectOut.writeObject(o);
                objectOut.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (null != fileOut) {
                        fileOut.close();
                    }
                    if (null != objectOut) {
                        objectOut.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

    }
    /**
     * Returns true only when the image was actually downsampled and written; empty paths,
     * non-positive sizes or a sample size of 1 return false and leave toFile untouched.
     */
    public static boolean smallBitmap(String imgFile, String toFile,
                                        int reqWidth, int reqHeight) {
        boolean isSuccess = false;
        Bitmap bitmap = null;
        if (TextUtils.isEmpty(imgFile) || TextUtils.isEmpty(toFile)
                || reqWidth <= 0 || reqHeight <= 0) {
            return isSuccess;
        }
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(imgFile, options);

            int oHeight = options.outHeight;
            int oWidth = options.outWidth;
            // The longer side becomes oHeight, so portrait and landscape images are both checked
            // against reqHeight.
            if (oWidth > oHeight) {
                int tmp = oWidth;
                oWidth = oHeight;
                oHeight = tmp;
            }
            int inSampleSize = 1;
            if (oHeight > reqHeight || oWidth > reqWidth) {
                final int heightRatio = Math.round((float) oHeight
                        / (float) reqHeight);
                final int widthRatio = Math
                        .round((float) oWidth / (float) reqWidth);
                // The smaller ratio is kept so neither side drops below its target; for 4000x3000
                // against 800x600, heightRatio is 5 and widthRatio rounds 3.75 to 4, giving 4.
                inSampleSize = heightRatio < widthRatio ? heightRatio
                        : widthRatio;
            }
            // Rounding can yield 1 even for a slightly larger image, for example a ratio of 1.3,
            // and then nothing is written.
            if (inSampleSize == 1) {
                return isSuccess;
            }
            options.inSampleSize = inSampleSize;
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(imgFile, options);
            isSuccess = saveImag(toFile, bitmap, Bitmap.CompressFormat.JPEG, 80);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
			 // The decoded bitmap is local, so its pixels are released once it has been saved.
			 if (null != bitmap) {
				 bitmap.recycle();
			 }
        }

        return isSuccess;
    }

    /**
     * Creates or truncates imgFile and returns what compress reports; on running out of memory it
     * requests garbage collection and finalization and returns false.
     */
    public static boolean saveImag(String imgFile, Bitmap bitmap, Bitmap.CompressFormat format, int quot) {
        BufferedOutputStream bs = null;
        boolean isSuccess = false;
        try {
            File newFile = new File(imgFile);
            bs = new BufferedOutputStream(new FileOutputStream(newFile));
            isSuccess = bitmap.compress(format, quot, bs);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
            System.runFinalization();
        } finally {
            if (null != bs) {
                try {
                    bs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return isSuccess;
    }
    //临时文件目录
    public static File getTempFile() {
        String dir = makeDir(getFileSaveRoot() + TempFileDir);
        // The name starts with a dot and uses the current millisecond, so two calls in the same
        // millisecond give the same file.
        File temp = new File(dir + ".__"
                + System.currentTimeMillis() + "_.temp");
        return temp;
    }

    /**
     * Returns the deserialized object, or null for any failure such as a missing file or an
     * unknown class; the caller must cast it.
     */
    public static Object readToObject(File filePath) {
        FileInputStream fileIn = null;
        ObjectInputStream objectIn = null;
        try {
            fileIn = new FileInputStream(filePath);
            objectIn = new ObjectInputStream(fileIn);
            return objectIn.readObject();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (null != fileIn) {
                    fileIn.close();
                }
                if (null != objectIn) {
                    objectIn.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Returns dir itself when it exists or was created, and null when storage is not mounted or
     * creation fails.
     */
    public static String makeDir(String dir) {
        String filePath = dir;
        if (!isSdcardExist()) {
            filePath = null;
        } else {
            File file = new File(filePath);
            if (!file.exists()) {
                if (!file.getParentFile().exists()){
                    // Parent folders are created first through the same storage check.
                    makeDir(file.getParentFile().getPath());
                }
                if (false == file.mkdirs()) {
                    Logger.e("--->create file dir fail!");
                    filePath = null;
                }
            }
        }
        return filePath;
    }
    public static boolean isSdcardExist() {
        String status = Environment.getExternalStorageState();
        // Only a fully mounted state counts, so read-only storage is treated as absent.
        return status.equals(Environment.MEDIA_MOUNTED);
    }
}
