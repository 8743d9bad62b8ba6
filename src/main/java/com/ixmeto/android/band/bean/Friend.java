/*
 * Plain serializable bean for one friend: id, name, avatar address, gender code and today's step
 * count, each with a getter and a setter.
 */
package com.ixmeto.android.band.bean;

import java.io.Serializable;

/**
 * 好友，经 Intent 以 Serializable 传递
 */
public class Friend implements Serializable {
    /**
     * The class declares no serialVersionUID, so sender and receiver must use the same build of
     * this class for deserialization to match.
     */
    private int fid;
    private String fname;
    /** 头像地址 */
    private String fpic;
    /** 0 男 1 女 */
    private int fgender;
    /** 今日步数 */
    private int fstep;

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getFpic() {
        return fpic;
    }

    public void setFpic(String fpic) {
        this.fpic = fpic;
    }

    public int getFgender() {
        return fgender;
    }

    public void setFgender(int fgender) {
        this.fgender = fgender;
    }

    public int getFstep() {
        return fstep;
    }

    public void setFstep(int fstep) {
        this.fstep = fstep;
    }
}
