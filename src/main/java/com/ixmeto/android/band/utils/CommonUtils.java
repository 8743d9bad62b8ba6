/*
 * Shared helpers for the history timeline, charts and sharing. They read the current day, week and
 * month from Calendar, and build timeline cells and week labels through DateUtil.dateToString.
 * They also round chart axis maxima, format numbers, convert between dp and px, and debounce taps.
 * Only the two click timestamps hold state, so call order matters only for the two debounce
 * checks.
 */
package com.ixmeto.android.band.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import com.ixmeto.android.band.R;
import com.ixmeto.android.band.service.DateUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 历史记录页时间轴、图表和分享等处共用的方法
 */
public class CommonUtils {
    /**
     * Time in milliseconds of the last isFastDoubleClick call; 0 before the first call.
     */
    private static long lastClickTime;
    /**
     * Time of the last isFastDoubleClicks call, kept apart so page switching and sharing do not
     * block each other.
     */
    private static long lastClickTimes;

    /** 当前是本年的第几天（1 起） */
    public static int getDayOfyear() {
        return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    }

    /** 当前是本年的第几周 */
    public static int getWeekOfyear() {
        return Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);
    }

    /** 当前月份，0 起（同 Calendar.MONTH），与时间轴的月份格子对应 */
    public static int getMonthOfyear() {
        return Calendar.getInstance().get(Calendar.MONTH);
    }

    /**
     * Day-of-year label, e.g. day 45 gives "第45天".
     */
    public static String getDayCount() {
        return "第" + getDayOfyear() + "天";
    }

    public static String getWeekString() {
        return "第" + getWeekOfyear() + "周";
    }

    /**
     * Adds 1 because Calendar.MONTH is 0-based, so March (2) shows as "3月".
     */
    public static String getMonthString() {
        return (getMonthOfyear() + 1) + "月";
    }

    /**
     * 日时间轴的格子，每项的 "text" 为显示文字：两个空格子，本年 1 月 1 日到今天各一格，再三个空格子。
     * 调用方不用最后一项，今天之后只剩两格，时间轴最多滚到今天居中。
     */
    public static List<Map> getDayList() {
        List<Map> list = new ArrayList<Map>();
        Calendar c = Calendar.getInstance();
        int today = c.get(Calendar.DAY_OF_YEAR);
        // Starts the date cursor at 1 January of the current year; the loop moves it forward one
        // day per filled cell.
        c.set(Calendar.DAY_OF_YEAR, 1);
        // today + 5 cells in total: 2 leading blanks, today dated cells and 3 trailing blanks. On
        // 3 January (today = 3) that is 8 cells: 0 and 1 blank, 2 to 4 for 1 to 3 January, and 5
        // to 7 blank.
        for (int i = 0; i < today + 5; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            // Indices 2 through today + 1 are exactly today cells, so the last dated cell is
            // today.
            if (i >= 2 && i <= today + 1) {
                map.put("text", DateUtil.dateToString(c.getTime(), "M月d日"));
                // The cursor moves only after a dated cell, so blank cells never skip a date.
                c.add(Calendar.DAY_OF_YEAR, 1);
            } else {
                map.put("text", "");
            }
            list.add(map);
        }
        return list;
    }

    /**
     * 从 begin 起每 7 天一周，直到 end 之前。第 0 个列表为每周第一天，第 1 个为每周最后一天，如 "12.28" 和 "01.03"
     */
    public static ArrayList<List> getWeekBeginlist(Calendar begin, Calendar end) {
        List<String> beginList = new ArrayList<String>();
        List<String> endList = new ArrayList<String>();
        // Works on a clone so the caller's begin Calendar is not moved.
        Calendar c = (Calendar) begin.clone();
        while (c.before(end)) {
            beginList.add(DateUtil.dateToString(c.getTime(), "MM.dd"));
            // Moves to the sixth day after the week start to get the week's last day, e.g. 12.28
            // becomes 01.03. The next add then reaches the following week's start, 01.04.
            c.add(Calendar.DAY_OF_YEAR, 6);
            endList.add(DateUtil.dateToString(c.getTime(), "MM.dd"));
            c.add(Calendar.DAY_OF_YEAR, 1);
        }
        ArrayList<List> result = new ArrayList<List>();
        result.add(beginList);
        result.add(endList);
        return result;
    }

    /** 步数图表纵轴最大值：最大值向上取到下一个整百，至少 100 */
    public static int getMaxValue(List<Integer> values) {
        int max = values.isEmpty() ? 0 : Collections.max(values);
        // An empty list counts as 0 and gives 100. A maximum that is already a multiple of 100
        // still moves up one step: 250 gives 300, and 300 gives 400.
        return (max / 100 + 1) * 100;
    }

    /** 紫外线、TDS 图表纵轴最大值：最大值向上取到下一个整十，至少 10 */
    public static int getUVMaxValue(List<Integer> values) {
        int max = values.isEmpty() ? 0 : Collections.max(values);
        // Same rounding in steps of 10: 37 gives 40, and 40 gives 50.
        return (max / 10 + 1) * 10;
    }

    /** 保留一位小数，小数点总是 "."（读回时用 Double.parseDouble） */
    public static String getFormatString(double value) {
        // Locale.US keeps the decimal separator a dot under any device locale, e.g. 3.14 gives
        // "3.1".
        return new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US)).format(value);
    }

    /**
     * 运动建议。type 1 日、2 周、3 月；intsty 为运动强度档位（0 无、1 低、2 中、3 高，超出的按最近一档）
     */
    public static String getIntsty(Context context, int type, int intsty) {
        Resources res = context.getResources();
        String[] suggestions = res.getStringArray(R.array.intsty_suggestion);
        // type must be 1 to 3 because it is used as index type - 1 into the period array.
        String period = res.getStringArray(R.array.intsty_period)[type - 1];
        // The level is clamped into the array, so a negative level uses the first entry and one
        // past the end uses the last. The chosen entry is a format pattern that receives the
        // period text.
        return String.format(suggestions[Math.max(0, Math.min(intsty, suggestions.length - 1))], period);
    }

    public static float dp2px(Resources resources, float dp) {
        // Returns an unrounded float in pixels using the resources' display density.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    public static int px2dip(Context context, float pxValue) {
        // Adding 0.5 before truncation rounds positive results to the nearest dp, e.g. 45 px at
        // density 3.0 gives 15.
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 刷新时间：年月日时分 */
    public static String getStringDate() {
        return DateUtil.dateToString(new Date(), "yyyy-MM-dd HH:mm");
    }

    /** 刷新日期，用来判断是否是今天 */
    public static String getStringDayDate() {
        return DateUtil.dateToString(new Date(), "yyyy-MM-dd");
    }

    /** 刷新时分 */
    public static String getStringMinDate() {
        return DateUtil.dateToString(new Date(), "HH:mm");
    }

    /** 分享按钮：一秒内重复点击返回 true */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        // On the first call lastClickTime is 0, so the difference is huge and the result is false.
        boolean fast = time - lastClickTime < 1000;
        // The time is stored even when the tap counts as fast, so taps every 0.9 s keep returning
        // true.
        lastClickTime = time;
        return fast;
    }

    /** 页面左右切换：与 isFastDoubleClick 分开计时 */
    public static boolean isFastDoubleClicks() {
        long time = System.currentTimeMillis();
        // Same rule as isFastDoubleClick, but using its own timestamp.
        boolean fast = time - lastClickTimes < 1000;
        lastClickTimes = time;
        return fast;
    }
}
