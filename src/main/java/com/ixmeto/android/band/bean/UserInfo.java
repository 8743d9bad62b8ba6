/*
 * Plain bean for the signed-in user's profile and credentials, with one getter and one setter per
 * field. Height, weight and birthday are kept as strings, so callers convert them to numbers or
 * dates themselves.
 */
package com.ixmeto.android.band.bean;

/**
 * 用户信息，由 AppConfig 存入 SharedPreferences，由 ParamJson 从服务器返回中解析
 */
public class UserInfo {
    /**
     * BaseActivity opens the user database only when AppConfig reports a non-zero user id.
     */
    private int userid;
    /** 0 男 1 女 */
    private int gender;
    private String mobile;
    private String email;
    private String nickname;
    /** 头像地址 */
    private String avatar;
    /** 身高 cm */
    private String height;
    /** 体重 kg */
    private String weight;
    /** yyyy-M-d */
    private String birthday;
    /** MD5 后的密码 */
    private String password;
    /** 微信 open-id */
    private String openId;

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
