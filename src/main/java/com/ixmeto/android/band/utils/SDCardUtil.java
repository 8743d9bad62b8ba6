/*
 * Reports whether external storage is mounted and how many bytes are free on it, using StatFs
 * block counts.
 */
package com.ixmeto.android.band.utils;

import android.os.Environment;
import android.os.StatFs;

/**
 * SD Card工具类
 */
public class SDCardUtil
{
	/**
	 * 判断SDCARD是否存在
	 * 
	 * @return
	 */
	public static boolean hasStorageCard()
	{
		return Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 可用
	 * 
	 * @return 可用字节数
	 */
	public static long getAvailableStore()
	{
		String sdcard = Environment.getExternalStorageDirectory().getPath();

		if (sdcard == null)
			return 0;
		StatFs sf = new StatFs(sdcard);

		long blockSize = sf.getBlockSize();

		long blockCount = sf.getBlockCount();

		long availCount = sf.getAvailableBlocks();

		// Free bytes are available blocks times block size, e.g. 1000 blocks of 4096 bytes give
		// 4096000.
		return availCount * blockSize;
	}

}
