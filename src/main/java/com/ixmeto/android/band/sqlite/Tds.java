/*
 * Carries one TDS row between TdsDao and its callers. TdsDao.readEntity builds it through the full
 * constructor in column order, and bindValues reads it back through the getters.
 */
package com.ixmeto.android.band.sqlite;

/**
 * greenDAO entity for table TDS: one TDS reading; TDS_SAVETIME is unique, lastSyncId is the server
 * id (0 before upload).
 */
public class Tds {

    /**
     * Null before insert; TdsDao.updateKeyAfterInsert then sets it to the new row id.
     */
    private Long id;
    private long startTime;
    /**
     * Maps to TDS_SAVETIME, which is UNIQUE in the table, so two readings with the same save time
     * cannot both be inserted.
     */
    private long tdsSavetime;
    private int tdsValues;
    private int lastSyncId;
    private int userId;
    /**
     * Nullable; a null deviceId is left unbound and stored as NULL.
     */
    private String deviceId;
    /**
     * Stored as INTEGER 1 or 0, and read back as true for any non-zero value.
     */
    private boolean isSync;

    public Tds() {
    }

    public Tds(Long id, long startTime, long tdsSavetime, int tdsValues, int lastSyncId, int userId, String deviceId, boolean isSync) {
        this.id = id;
        this.startTime = startTime;
        this.tdsSavetime = tdsSavetime;
        this.tdsValues = tdsValues;
        this.lastSyncId = lastSyncId;
        this.userId = userId;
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

    public long getTdsSavetime() {
        return tdsSavetime;
    }

    public void setTdsSavetime(long tdsSavetime) {
        this.tdsSavetime = tdsSavetime;
    }

    public int getTdsValues() {
        return tdsValues;
    }

    public void setTdsValues(int tdsValues) {
        this.tdsValues = tdsValues;
    }

    public int getLastSyncId() {
        return lastSyncId;
    }

    public void setLastSyncId(int lastSyncId) {
        this.lastSyncId = lastSyncId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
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
