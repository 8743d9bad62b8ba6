// Stand-in for the band maker's sleep algorithm library (com.oudmon.algo.SleepAnalyzer), not on Maven Central.
package com.oudmon.algo;

/**
 * Scores one night from {total s, deep s, light s, wake count, age, gender (1 female)}. With no
 * sleep the rates, and so the score, are NaN.
 */
public class SleepAnalyzer {
    private float score, deepRate, lightRate, range;
    private int ifEnough;

    public SleepAnalyzer sleepAlgo(int[] info, int len) {
        float total = info[0], deep = info[1], light = info[2];
        int wakes = info[3], age = info[4];
        // 所需睡眠: 成人8小时, 未成年9小时, 65岁以上7.5小时; 女性多15分钟
        float need = (age < 18 ? 9 : age < 65 ? 8 : 7.5f) * 3600;
        if (info[5] == 1) need += 15 * 60;
        deepRate = deep / total;
        lightRate = light / total;
        ifEnough = total < need - 1800 ? 0 : total > need + 7200 ? 2 : 1;
        float dur = total <= need ? total / need : Math.max(0, 1 - (total - need) / need);
        score = 100 * (0.5f * dur + 0.3f * Math.min(1, deepRate / 0.3f) + 0.2f * Math.max(0, 1 - wakes / 5f));
        // 在同龄人中处于前 range
        range = Math.max(0.01f, 1 - score / 100);
        return this;
    }

    public float getSlpScore() { return score; }

    public float getDeepRate() { return deepRate; }

    public float getLightRate() { return lightRate; }

    /** fraction of peers ahead, lower is better */
    public float getSlpRange() { return range; }

    /** 0 too short, 1 enough, 2 too long */
    public int getIfEnough() { return ifEnough; }
}
