/*
 * Carries one ULTRACIOLET row between UltracioletDao and its callers. The DAO builds it through
 * the only constructor, whose parameters follow the table's column order, and reads it back
 * through the getters.
 */
package com.ixmeto.android.band.sqlite;

/**
 * greenDAO entity for table ULTRACIOLET: one UV reading; startTime is local 00:00 of its day.
 */
public class Ultraciolet {

    /**
     * Null until insert; UltracioletDao.updateKeyAfterInsert then stores the new row id here.
     */
    private Long id;
    private long startTime;
    /**
     * Unlike the TDS save time, UV_SAVETIME has no UNIQUE constraint, so several rows may share a
     * value.
     */
    private long uvSavetime;
    private int ultraValues;
    private String deviceId;
    /**
     * Persisted as INTEGER 1 or 0.
     */
    private boolean isSync;

    public Ultraciolet(Long id, long startTime, long uvSavetime, int ultraValues, String deviceId, boolean isSync) {
        this.id = id;
        this.startTime = startTime;
        this.uvSavetime = uvSavetime;
        this.ultraValues = ultraValues;
        this.deviceId = deviceId;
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

    public long getUvSavetime() {
        return uvSavetime;
    }

    public void setUvSavetime(long uvSavetime) {
        this.uvSavetime = uvSavetime;
    }

    public int getUltraValues() {
        return ultraValues;
    }

    public void setUltraValues(int ultraValues) {
        this.ultraValues = ultraValues;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean getIsSync() {
        return isSync;
    }

    public void setIsSync(boolean isSync) {
        this.isSync = isSync;
    }
}
