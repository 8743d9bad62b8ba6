/*
 * Holds one day's activity analysis as plain values: distance, energy, the same energy expressed
 * as portions of four foods, an overall intensity level, and for high, mid and low intensity the
 * time spent, the number of occurrences and an array of positions. It does no computing or
 * checking of its own, so whatever fills it decides the units and how the counts relate to the
 * arrays.
 */
package com.ixmeto.android.band.bean;

/**
 * 运动信息分析
 */
public class AnalyseInfo {
    /** 路程*/
    private float distan;
    /** 能量*/
    private float energy;
    /** 热量 ：可以吃一碗米饭*/
    private float rice;
    /** 热量 ：可以吃一个鸡腿*/
    private float chicken;
    /** 热量 ：可以吃一杯可乐*/
    private float cola;
    /** 热量 ：可以吃一个冰激凌*/
    private float iceCream;
    /** 当天的剧烈程度*/
    private int dayIntsty;
    /** 高强度时间*/
    private int highIntstyTime;
    /** 中强度时间*/
    private int midIntstyTime;
    /** 低强度时间*/
    private int lowIntstyTime;

    /** 高强度次数*/
    private int highNum;
    /** 中强度次数*/
    private int midNum;
    /** 低强度次数*/
    private int lowNum;

    /** 高强度位置*/
    private int[] highIndex;
    /** 中强度位置*/
    private int[] midIndex;
    /** 低强度位置*/
    private int[] lowIndex;

    /**
     * The float getters return 0 until the matching setter is called, because Java
     * zero-initialises fields.
     */
    public float getDistan() {
        return distan;
    }

    public float getEnergy() {
        return energy;
    }

    public float getRice() {
        return rice;
    }

    public float getChicken() {
        return chicken;
    }

    public float getCola() {
        return cola;
    }

    public float getIceCream() {
        return iceCream;
    }

    public int getDayIntsty() {
        return dayIntsty;
    }

    public int getHighIntstyTime() {
        return highIntstyTime;
    }

    public int getMidIntstyTime() {
        return midIntstyTime;
    }

    public int getLowIntstyTime() {
        return lowIntstyTime;
    }

    public int getHighNum() {
        return highNum;
    }

    public int getMidNum() {
        return midNum;
    }

    public int getLowNum() {
        return lowNum;
    }

    /**
     * The index getters return the stored array itself, not a copy, so a caller that writes into
     * it changes this object's data.
     */
    public int[] getHighIndex() {
        return highIndex;
    }

    public int[] getMidIndex() {
        return midIndex;
    }

    public int[] getLowIndex() {
        return lowIndex;
    }

    public void setDistan(float distan) {
        this.distan = distan;
    }

    public void setEnergy(float energy) {
        this.energy = energy;
    }

    public void setRice(float rice) {
        this.rice = rice;
    }

    public void setChicken(float chicken) {
        this.chicken = chicken;
    }

    public void setCola(float cola) {
        this.cola = cola;
    }

    public void setIceCream(float iceCream) {
        this.iceCream = iceCream;
    }

    /**
     * Any int is accepted, and no range is enforced for the day's intensity level.
     */
    public void setDayIntsty(int dayIntsty) {
        this.dayIntsty = dayIntsty;
    }

    public void setHighIntstyTime(int highIntstyTime) {
        this.highIntstyTime = highIntstyTime;
    }

    public void setMidIntstyTime(int midIntstyTime) {
        this.midIntstyTime = midIntstyTime;
    }

    public void setLowIntstyTime(int lowIntstyTime) {
        this.lowIntstyTime = lowIntstyTime;
    }

    public void setHighNum(int highNum) {
        this.highNum = highNum;
    }

    public void setMidNum(int midNum) {
        this.midNum = midNum;
    }

    public void setLowNum(int lowNum) {
        this.lowNum = lowNum;
    }

    /**
     * The array is kept by reference and null is accepted; nothing checks that its length matches
     * highNum.
     */
    public void setHighIndex(int[] highIndex) {
        this.highIndex = highIndex;
    }

    public void setMidIndex(int[] midIndex) {
        this.midIndex = midIndex;
    }

    public void setLowIndex(int[] lowIndex) {
        this.lowIndex = lowIndex;
    }
}
