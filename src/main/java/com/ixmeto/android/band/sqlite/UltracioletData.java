/*
 * Groups one UV row's values behind setters only. Its fields are package-private, so code outside
 * com.ixmeto.android.band.sqlite cannot read them.
 */
package com.ixmeto.android.band.sqlite;

/**
 * Plain holder for one day's UV row, filled by DbData.getDayTotalUVData.
 */
public class UltracioletData {
    int ultraValues;
    boolean isSync;
    String deviceId;
    long startTime;
    long uvSavetime;

    public void setUltraValues(int ultraValues) {
        this.ultraValues = ultraValues;
    }

    public void setIsSync(boolean isSync) {
        this.isSync = isSync;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setUvSavetime(long uvSavetime) {
        this.uvSavetime = uvSavetime;
    }
}
