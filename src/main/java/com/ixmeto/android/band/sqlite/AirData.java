/*
 * Holds the AIR values other than _id in package-private fields with the same names and types as
 * Air's properties; it has setters only, so other code in this package reads the fields directly.
 */
package com.ixmeto.android.band.sqlite;

/**
 * Plain holder for one day's PM2.5 / weather row, filled by DbData.getDayTotalPmData.
 */
public class AirData {
    String weatherTxt;
    String weatherUrl;
    long weatherSavetime;
    String pmKey;
    String tempKey;
    long startTime;

    public void setWeatherTxt(String weatherTxt) {
        this.weatherTxt = weatherTxt;
    }

    public void setWeatherUrl(String weatherUrl) {
        this.weatherUrl = weatherUrl;
    }

    public void setWeatherSavetime(long weatherSavetime) {
        this.weatherSavetime = weatherSavetime;
    }

    public void setPmKey(String pmKey) {
        this.pmKey = pmKey;
    }

    public void setTempKey(String tempKey) {
        this.tempKey = tempKey;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
