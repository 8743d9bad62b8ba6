/*
 * Serializable holder for a user's targets, filled by ParamJson.paramJsonGoals.
 */
package com.ixmeto.android.band.bean;

import java.io.Serializable;

/**
 * 目标
 */
public class Goals implements Serializable {
    /**
     * The four goals are boxed Doubles, so they stay null until set, and paramJsonGoals stores NaN
     * for any key missing from the reply.
     */
    private Double calorie;
    private Double deepSleep;
    private Double sleep;
    private Double mile;
    /**
     * Weight and steps are plain ints, so they read 0 when unset or missing.
     */
    private int weight;
    private int steps;

    public Double getCalorie() {
        return calorie;
    }

    public void setCalorie(Double calorie) {
        this.calorie = calorie;
    }

    public Double getDeepSleep() {
        return deepSleep;
    }

    public void setDeepSleep(Double deepSleep) {
        this.deepSleep = deepSleep;
    }

    public Double getSleep() {
        return sleep;
    }

    public void setSleep(Double sleep) {
        this.sleep = sleep;
    }

    public Double getMile() {
        return mile;
    }

    public void setMile(Double mile) {
        this.mile = mile;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }
}
