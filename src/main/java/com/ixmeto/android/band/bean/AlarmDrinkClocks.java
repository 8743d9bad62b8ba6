/*
 * Holds one drink reminder with the same time, on flag and Sunday-first repeat array as the alarm
 * bean. A nested DaysOfWeek also packs days into the bits of a single int.
 */
package com.ixmeto.android.band.bean;

/**
 * 喝水提醒，由 AlarmDBDrinkHelper 存取
 */
public class AlarmDrinkClocks {
    public long id;
    public String name;
    public int timeHour;
    public int timeMinute;
    public boolean repeatWeekly;
    public boolean isEnabled;
    /** 0 = 周日 ... 6 = 周六 */
    private boolean[] repeatingDays = new boolean[7];

    public void setRepeatingDay(int dayOfWeek, boolean value) {
        repeatingDays[dayOfWeek] = value;
    }

    public boolean getRepeatingDay(int dayOfWeek) {
        return repeatingDays[dayOfWeek];
    }

    /**
     * 重复的星期，按位存放：第 0 位 = 周一 ... 第 6 位 = 周日
     */
    public static final class DaysOfWeek {
        private int mDays;

        public DaysOfWeek(int days) {
            mDays = days;
        }

        public void set(int day, boolean set) {
            if (set) {
                // Sets bit day; for example, day 2 on a mask of 0 gives binary 100, which is 4.
                mDays |= (1 << day);
            } else {
                // Clears only bit day and leaves every other bit as it was.
                mDays &= ~(1 << day);
            }
        }

        public void set(DaysOfWeek dow) {
            // Copies the other mask's int value, so the two objects stay independent afterwards.
            mDays = dow.mDays;
        }
    }
}
