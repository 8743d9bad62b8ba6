package com.ixmeto.android.band.sqlite;

/**
 * Plain holder for step totals: steps, miles and calories as stored (callers divide the last two
 * by 100), and active time in minutes.
 */
public class StepData {
    int stepNumber;
    int stepMiles;
    int stepCalorie;
    int stepTime;

    public int getStepNumber() {
        return stepNumber;
    }

    public void setStepNumber(int stepNumber) {
        this.stepNumber = stepNumber;
    }

    public int getStepMiles() {
        return stepMiles;
    }

    public void setStepMiles(int stepMiles) {
        this.stepMiles = stepMiles;
    }

    public int getStepCalorie() {
        return stepCalorie;
    }

    public void setStepCalorie(int stepCalorie) {
        this.stepCalorie = stepCalorie;
    }

    public int getStepTime() {
        return stepTime;
    }

    public void setStepTime(int stepTime) {
        this.stepTime = stepTime;
    }
}
