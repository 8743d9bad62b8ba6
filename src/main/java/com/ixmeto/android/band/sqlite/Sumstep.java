/*
 * Carries one SUMSTEP row between SumstepDao and its callers. SumstepDao.readEntity builds it
 * through the full constructor, whose parameters follow the table's column order. bindValues reads
 * it back through the getters, and updateKeyAfterInsert writes the new row id into it after an
 * insert.
 */
package com.ixmeto.android.band.sqlite;

/**
 * greenDAO entity for table SUMSTEP: the step totals of one day; TIME (local 00:00) is unique.
 */
public class Sumstep {

    /**
     * Null until the row is inserted; a null id lets SQLite pick the INTEGER PRIMARY KEY, and the
     * DAO then stores that row id here.
     */
    private Long id;
    private long time;
    private int count;
    private float mileage;
    private float calorie;
    private int runDuration;
    /**
     * May be null; the DAO then leaves the DEVICE slot unbound, so the column is stored as NULL.
     */
    private String device;

    public Sumstep() {
    }

    public Sumstep(Long id, long time, int count, float mileage, float calorie, int runDuration, String device) {
        this.id = id;
        this.time = time;
        this.count = count;
        this.mileage = mileage;
        this.calorie = calorie;
        this.runDuration = runDuration;
        this.device = device;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public float getMileage() {
        return mileage;
    }

    public void setMileage(float mileage) {
        this.mileage = mileage;
    }

    public float getCalorie() {
        return calorie;
    }

    public void setCalorie(float calorie) {
        this.calorie = calorie;
    }

    public int getRunDuration() {
        return runDuration;
    }

    public void setRunDuration(int runDuration) {
        this.runDuration = runDuration;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }
}
