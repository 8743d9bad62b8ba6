/*
 * Holds the sedentary reminder. BluetoothLeService reads the first stored row and sends its
 * interval, its start and end times and its repeat days to the band.
 */
package com.ixmeto.android.band.bean;

/**
 * 久坐提醒：timeHour/timeMinute 为间隔，start/end 为提醒时段，由 AlarmDBSedentaryHelper 存取
 */
public class AlarmSedentaryClocks {
    public long id;
    /**
     * The interval is sent as timeHour * 60 + timeMinute minutes in one byte, so only the low 8
     * bits reach the band: for example, 1 h 30 gives 90.
     */
    public int timeHour;
    public int timeMinute;
    public int startHour;
    public int startMinute;
    public int endHour;
    public int endMinute;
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
}
