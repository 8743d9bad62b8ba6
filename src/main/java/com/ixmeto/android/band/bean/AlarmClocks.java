/*
 * Plain holder for one band alarm: hour, minute, on flag and a seven-slot repeat array.
 */
package com.ixmeto.android.band.bean;

/**
 * 手环闹钟，由 AlarmDBHelper 存取
 */
public class AlarmClocks {
    public long id;
    public String name;
    public int timeHour;
    public int timeMinute;
    public boolean isEnabled;
    /** 0 = 周日 ... 6 = 周六 */
    private boolean[] repeatingDays = new boolean[7];

    public void setRepeatingDay(int dayOfWeek, boolean value) {
        // dayOfWeek must be 0 to 6; any other index throws ArrayIndexOutOfBoundsException.
        repeatingDays[dayOfWeek] = value;
    }

    public boolean getRepeatingDay(int dayOfWeek) {
        return repeatingDays[dayOfWeek];
    }
}
