/*
 * Plain greenDAO entity for the SLEEP table: a nullable Long id, the slot start time, the readings
 * text, the device text and a sync flag, each with a getter and setter.
 */
package com.ixmeto.android.band.sqlite;

/**
 * greenDAO entity for table SLEEP: one 15-minute sleep slot; value is the Arrays.toString text of
 * its eight readings; START_TIME is unique.
 */
public class Sleep {

    /**
     * Stays null until an insert, when SleepDao.updateKeyAfterInsert copies the new row id here.
     */
    private Long id;
    private long startTime;
    private String value;
    private String device;
    private boolean isSync;

    public Sleep() {
    }

    /**
     * SleepDao.readEntity calls this with the columns in table order: _id, START_TIME, VALUE,
     * DEVICE, IS_SYNC.
     */
    public Sleep(Long id, long startTime, String value, String device, boolean isSync) {
        this.id = id;
        this.startTime = startTime;
        this.value = value;
        this.device = device;
        this.isSync = isSync;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public boolean getIsSync() {
        return isSync;
    }

    public void setIsSync(boolean isSync) {
        this.isSync = isSync;
    }
}
