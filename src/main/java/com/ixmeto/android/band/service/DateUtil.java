/*
 * Two static date helpers: formatting goes through TimeUtils.toChineseDateFormat, and parsing uses
 * SimpleDateFormat with the default locale.
 */
package com.ixmeto.android.band.service;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
    /** 按 format 格式化日期 */
    public static String dateToString(Date date, String format) {
        return TimeUtils.toChineseDateFormat(date, format);
    }

    /** 按 format 解析时间字符串，解析失败返回 null */
    public static Date getDateFromTimeString(String time, String format) {
        try {
            // A new formatter is made on each call, so no instance is shared between threads.
            // parse reads from the start of the text and may ignore trailing characters.
            // Unparseable text prints a stack trace and returns null, so callers must check for
            // null.
            return new SimpleDateFormat(format).parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
