/*
 * Holds a parsed update answer: the newest version code, the lowest version code still allowed,
 * and the download address. Only setters are defined.
 */
package com.ixmeto.android.band.bean;

/**
 * 版本更新信息
 */
public class UpdateInfo {
    /** 最新版本号 */
    private int curr;
    /** 最低可用版本号 */
    private int limit;
    private String downloadUrl;

    public void setCurr(int curr) {
        this.curr = curr;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
