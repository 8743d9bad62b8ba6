/*
 * Plain greenDAO entity for the STEP table: a nullable Long id plus the slot start time, step
 * count, distance, calories, active time, device text and a sync flag, each with a getter and
 * setter.
 */
package com.ixmeto.android.band.sqlite;

/**
 * greenDAO entity for table STEP: one 15-minute step slot; START_TIME is unique, so a slot
 * downloaded again replaces its row.
 */
public class Step {

    /**
     * Null until inserted; StepDao leaves _id unbound while it is null, then updateKeyAfterInsert
     * copies the new row id here.
     */
    private Long id;
    private long startTime;
    private int count;
    /**
     * Kept as float while the DISTANCE column is REAL; StepDao widens it to double when binding
     * and narrows it with getFloat when reading.
     */
    private float distance;
    private float calorie;
    private long activeTime;
    private String device;
    private boolean isSync;

    public Step() {
    }

    /**
     * StepDao.readEntity passes the columns in table order, _id through IS_SYNC, so swapping two
     * same-typed parameters here, such as distance and calorie, would silently swap the stored
     * values.
     */
    public Step(Long id, long startTime, int count, float distance, float calorie, long activeTime, String device, boolean isSync) {
        this.id = id;
        this.startTime = startTime;
        this.count = count;
        this.distance = distance;
        this.calorie = calorie;
        this.activeTime = activeTime;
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

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getCalorie() {
        return calorie;
    }

    public void setCalorie(float calorie) {
        this.calorie = calorie;
    }

    public long getActiveTime() {
        return activeTime;
    }

    public void setActiveTime(long activeTime) {
        this.activeTime = activeTime;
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
