/*
 * Static helpers that read device and app facts from Android system services: GPS provider state,
 * OS release, model, device id, app version name and code, a phone-number shape check and the
 * active network type. Methods given a Context use it directly. getImei, getAppVersion and
 * getAppVersionCode read ApplicationAssembly.mContext instead, so that static must be set before
 * they are called.
 */
package com.ixmeto.android.band.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 手机的相关功能
 *
 */
public class PhoneUtils
{
	/**
	 * 获取GPS的状态，是否可用
	 * @param context
	 * @return
	 */
	public static boolean getGpsStatus(Context context) {  
        LocationManager alm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);  
        // Reports whether the GPS provider is enabled in location settings, not whether a position
        // fix is available.
        if(alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)){
              return true;  
        }else{
            return false;  
        }  
    } 

	/**
	 * 获取手机的操作系统 sdk版本
	 * @return
	 */
	public static String getSDKVersion()
	{
		// RELEASE is the user-visible version string, not the numeric API level.
		String OS_VERSION = android.os.Build.VERSION.RELEASE;
		return OS_VERSION;
	}

	/**
	 * 获取手机的型号
	 * @return
	 */
	public static String getModel()
	{
		return Build.MODEL;
	}

	/**
	 * 获取手机identifier imei
	 * @return
	 */
	public static String getImei()
	{
		String imei = "";
		TelephonyManager telephonyManager = (TelephonyManager) ApplicationAssembly.mContext.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId can return null; the check below turns such a value into an empty string.
		imei = telephonyManager.getDeviceId();
		if(StringUtil.isNullOrEmpty(imei)){
			imei = "";
		}
		return imei;
	}

	/**
	 * 获取app的版本号
	 * 
	 * @return
	 */
	public static String getAppVersion() {
			// Stays null when the package lookup throws, so callers must handle null.
			String version = null;
			try {
					PackageManager packageManager = ApplicationAssembly.mContext.getPackageManager();
					PackageInfo packageInfo = packageManager.getPackageInfo(ApplicationAssembly.mContext.getPackageName(), 0);
					version = packageInfo.versionName;
			} catch (Exception e) {
					e.printStackTrace();
			}

			return version;
	}

	/**
	 * 获取app的版本号(值)
	 * 
	 * @return
	 */
	public static String getAppVersionCode() {
			String version = null;
			try {
					PackageManager packageManager = ApplicationAssembly.mContext.getPackageManager();
					PackageInfo packageInfo = packageManager.getPackageInfo(ApplicationAssembly.mContext.getPackageName(), 0);
					// Appending an empty string turns the int code into its decimal text, e.g. 12
					// becomes "12".
					version = packageInfo.versionCode + "";
			} catch (Exception e) {
					e.printStackTrace();
			}

			return version;
	}

	/**
	 * 简单的检查记性手机号码的判断
	 * @param mobiles
	 * @return
	 */
	public static boolean isMobileNO(String mobiles)
	{
		// Only the first character and the length are checked, e.g. "13800000000" passes,
		// "+8613800000000" fails; the other characters are not required to be digits.
		if (mobiles != null && !"".equals(mobiles) && mobiles.startsWith("1") && mobiles.length() == 11)
		{
			return true;
		}
		return false;
	}

	/**
	 * 判断手机网络类型
	 * @param context
	 * @return 0：flow, 1：wifi, -1：no network
	 */
	public static int iSWifiNetWork(Context context) {
			String netType = "nonet";
			int type = -1;
			ConnectivityManager connectManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectManager.getActiveNetworkInfo();
			// A null result means no active network; a connected type other than WIFI or MOBILE
			// also leaves -1.
			if (networkInfo != null && networkInfo.isConnected()) {
					netType = networkInfo.getTypeName();
					if (netType.equalsIgnoreCase("WIFI")) {
							type = 1;
					} else if (netType.equalsIgnoreCase("MOBILE")) {
							type = 0;
					}
			}
			return type;
	}
}
