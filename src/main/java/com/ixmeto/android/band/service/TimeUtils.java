/*
 * Static helpers for time labels and timestamps. getTime turns a quarter-hour slot index into an
 * "h:m-h:m" label. getCu joins today's date with a clock time and returns Unix seconds, optionally
 * shifted back by whole days. The remaining methods format a Date with a fixed or a caller-given
 * SimpleDateFormat pattern, or return today as yyyyMMdd through DateUtil.
 */
package com.ixmeto.android.band.service;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
	// index is a quarter-hour slot of the day
	public static String getTime(int index) {
		// The hour is index / 4 and the start minute is (index % 4) * 15, with the end 15 minutes
		// later; index 5 gives "1:15-1:30". Numbers are not zero-padded.
		String h = (index / 4) + "";
		String h_ = (index / 4) + "";
		String f = ((index % 4) * 15) + "";
		String f_ = ((index % 4) * 15 + 15) + "";
		return h + ":" + f + "-" + h_ + ":" + f_;
	}

	public static String getCu(String HHmm) {
		// Today's yyyyMMdd is prefixed to HHmm, which must match the "HH:mm" part of the parse
		// pattern. The parsed millis are divided by 1000, dropping fractions, and returned as a
		// decimal string.
		String year = DateUtil.dateToString(new Date(), "yyyyMMdd");
		year = year + HHmm;

		return DateUtil.getDateFromTimeString(year, "yyyyMMddHH:mm").getTime()
				/ 1000 + "";
	}

	public static String getCu(String HHmm, int days) {
		String year = DateUtil.dateToString(new Date(), "yyyyMMdd");
		year = year + HHmm;
		// Subtracts days * 86400 seconds from today's time; days 2 removes 172800, and a negative
		// value moves forward.
		return (DateUtil.getDateFromTimeString(year, "yyyyMMddHH:mm").getTime()
				/ 1000 - (days * 24 * 60 * 60)) + "";

	}

	public static String toChineseDateFormat(Date date) {
		String ret = "";
		// A null date returns an empty string instead of being formatted.
		if (date != null) {
			SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
			ret = df.format(date);
		}
		return ret;
	}
	
	public static String toChineseDateFormat(Date date,String format) {
		String ret = "";
		if (date != null) {
			// The caller supplies the pattern, and a new formatter is built on each call.
			SimpleDateFormat df = new SimpleDateFormat(format);
			ret = df.format(date);
		}
		return ret;
	}
	public static String getDateTime(){
		return DateUtil.dateToString(new Date(), "yyyyMMdd");
	}
}
