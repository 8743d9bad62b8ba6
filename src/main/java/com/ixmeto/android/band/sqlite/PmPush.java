/*
 * Plain record with a Long id and four string values. DaoSession registers it with PmPushDao,
 * which reads and writes it through these accessors.
 */
package com.ixmeto.android.band.sqlite;

public class PmPush {

    private Long id;
    private String pm25;
    private String tmp;
    private String humity;
    private String location;

    public PmPush() {
    }

    /**
     * Only the id is set, and the four string fields stay null.
     */
    public PmPush(Long id) {
        this.id = id;
    }

    /**
     * Takes every field at once. Nothing is checked, so any field may be null.
     */
    public PmPush(Long id, String pm25, String tmp, String humity, String location) {
        this.id = id;
        this.pm25 = pm25;
        this.tmp = tmp;
        this.humity = humity;
        this.location = location;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPm25() {
        return pm25;
    }

    public void setPm25(String pm25) {
        this.pm25 = pm25;
    }

    public String getTmp() {
        return tmp;
    }

    public void setTmp(String tmp) {
        this.tmp = tmp;
    }

    public String getHumity() {
        return humity;
    }

    public void setHumity(String humity) {
        this.humity = humity;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

}
