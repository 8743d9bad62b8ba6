/*
 * Plain weather record with one field per column and a getter and setter for each. Its boxed id
 * lets a row that is not yet saved carry a null key.
 */
package com.ixmeto.android.band.sqlite;

/**
 * greenDAO entity for table AIR: one PM2.5 / weather reading; startTime is local 00:00 of its day.
 */
public class Air {

    /**
     * The id is null until greenDAO assigns a key on insert.
     */
    private Long id;
    private long startTime;
    private long weatherSavetime;
    /**
     * PM2.5 and temperature are kept as text, not as numbers.
     */
    private String pmKey;
    private String tempKey;
    private String weatherTxt;
    private String weatherUrl;

    /**
     * This constructor leaves id null, both times at 0 and all strings null.
     */
    public Air() {
    }

    /**
     * Pass a null id to get a new row on insert, or an existing id to address that row.
     */
    public Air(Long id, long startTime, long weatherSavetime, String pmKey, String tempKey, String weatherTxt, String weatherUrl) {
        this.id = id;
        this.startTime = startTime;
        this.weatherSavetime = weatherSavetime;
        this.pmKey = pmKey;
        this.tempKey = tempKey;
        this.weatherTxt = weatherTxt;
        this.weatherUrl = weatherUrl;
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

    public long getWeatherSavetime() {
        return weatherSavetime;
    }

    public void setWeatherSavetime(long weatherSavetime) {
        this.weatherSavetime = weatherSavetime;
    }

    public String getPmKey() {
        return pmKey;
    }

    public void setPmKey(String pmKey) {
        this.pmKey = pmKey;
    }

    public String getTempKey() {
        return tempKey;
    }

    public void setTempKey(String tempKey) {
        this.tempKey = tempKey;
    }

    public String getWeatherTxt() {
        return weatherTxt;
    }

    public void setWeatherTxt(String weatherTxt) {
        this.weatherTxt = weatherTxt;
    }

    public String getWeatherUrl() {
        return weatherUrl;
    }

    public void setWeatherUrl(String weatherUrl) {
        this.weatherUrl = weatherUrl;
    }
}
