/*
 * Mutable holder for sleep summary figures: totals for time, deep sleep, somnolence and wake,
 * start and end strings, counts of wakes and sleep days, and extremes and averages across days. It
 * contains no logic; callers fill it through setters or direct field access and read the values
 * back. No accessor checks ranges or formats.
 */
package com.ixmeto.android.band.sqlite;

public class SleepData {
    /**
     * The fields are package-private, so classes in this package can read or write them directly
     * without the accessors.
     */
    int time;
    int deepsleep;
    int somnolence;
    int wake;
    String startTime;
    String endTime;
    /**
     * Both counters start at 0, so a new object reports no wakes and no sleep days until they are
     * set.
     */
    int wakenumber=0;
    int sleepdaynumber=0;
    /**
     * The String fields start as null until their setters run, so callers that format them must
     * handle null.
     */
    String macStartTime;
    String maxEndTime;
    String avgEndSleepTime;
    String avgStratSleepTime;
    int longSleepTime;
    int shortestSleepTime;

    /**
     * The int fields accept any value, including negative numbers, because the setters store
     * exactly what they are given.
     */
    public int getLongSleepTime() {
        return longSleepTime;
    }

    public void setLongSleepTime(int longSleepTime) {
        this.longSleepTime = longSleepTime;
    }

    public int getShortestSleepTime() {
        return shortestSleepTime;
    }

    public void setShortestSleepTime(int shortestSleepTime) {
        this.shortestSleepTime = shortestSleepTime;
    }

    public String getAvgStratSleepTime() {
        return avgStratSleepTime;
    }

    public void setAvgStratSleepTime(String avgStratSleepTime) {
        this.avgStratSleepTime = avgStratSleepTime;
    }

    public String getAvgEndSleepTime() {
        return avgEndSleepTime;
    }

    public void setAvgEndSleepTime(String avgEndSleepTime) {
        this.avgEndSleepTime = avgEndSleepTime;
    }

    public String getMaxEndTime() {
        return maxEndTime;
    }

    public void setMaxEndTime(String maxEndTime) {
        this.maxEndTime = maxEndTime;
    }

    public String getMacStartTime() {
        return macStartTime;
    }

    public void setMacStartTime(String macStartTime) {
        this.macStartTime = macStartTime;
    }

    /**
     * Overwrites the count rather than adding to it. Callers that tally days must pass the running
     * total.
     */
    public void setSleepdaynumber(int sleepdaynumber) {
        this.sleepdaynumber=sleepdaynumber;
    }

    public int getSleepdaynumber() {
        return sleepdaynumber;
    }

    public int getWakenumber() {
        return wakenumber;
    }

    /**
     * Like the day count, it is replaced rather than incremented.
     */
    public void setWakenumber(int wakenumber) {
        this.wakenumber = wakenumber;
    }

    public int getSomnolence() {
        return somnolence;
    }

    public void setSomnolence(int somnolence) {
        this.somnolence = somnolence;
    }

    public int getDeepsleep() {
        return deepsleep;
    }

    public void setDeepsleep(int deepsleep) {
        this.deepsleep = deepsleep;
    }

    public int getWake() {
        return wake;
    }

    public void setWake(int wake) {
        this.wake = wake;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
