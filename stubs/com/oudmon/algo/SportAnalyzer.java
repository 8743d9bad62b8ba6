// Stand-in for the band maker's sport algorithm library (com.oudmon.algo.SportAnalyzer), not on Maven Central.
package com.oudmon.algo;

/**
 * Analyses one day of per-minute step counts. Minutes below 60 steps count as rest; 60-99 low,
 * 100-129 middle and 130 or more high intensity (walking cadence bands).
 */
public class SportAnalyzer {
    private float distan, energy, score;
    private int dayIntsty, highTime, midTime, lowTime;

    /**
     * @param data    steps per minute
     * @param info    {gender (0 male), weight kg, age}
     * @return this analyzer holding the results
     */
    public SportAnalyzer daySptAlgo(float[] data, int len, int[] info, int infoNum) {
        float weight = info[1];
        // 步幅(米): 女性略短
        float stride = info[0] == 1 ? 0.65f : 0.72f;
        float steps = 0;
        distan = energy = 0;
        highTime = midTime = lowTime = 0;
        for (int i = 0; i < len; i++) {
            float c = data[i];
            if (c < 60) continue;
            if (c >= 130) highTime++;
            else if (c >= 100) midTime++;
            else lowTime++;
            steps += c;
            // MET ≈ 步频 / 30, 活动消耗 = (MET - 1) * 体重 / 60 千卡每分钟
            energy += (c / 30f - 1) * weight / 60f;
        }
        distan = steps * stride;
        int active = midTime + 2 * highTime;
        dayIntsty = active < 10 ? 0 : active < 30 ? 1 : active < 60 ? 2 : 3;
        score = Math.min(100f, 60f * steps / 10000f + 40f * Math.min(1f, active / 30f));
        return this;
    }

    /** 0..100 */
    public float getScore() { return score; }

    /** meters */
    public float getDistan() { return distan; }

    /** kcal */
    public float getEnergy() { return energy; }

    /** bowls of rice (~200 kcal each) */
    public float getRice() { return energy / 200f; }

    public float getChicken() { return energy / 180f; }

    /** cans of cola (~140 kcal) */
    public float getCola() { return energy / 140f; }

    public float getIceCream() { return energy / 130f; }

    /** intensity level 0 (little) .. 3 (a lot), from middle + 2 x high minutes: <10, <30, <60, more */
    public int getDayIntsty() { return dayIntsty; }

    /** minutes */
    public int getHighIntstyTime() { return highTime; }

    public int getMidIntstyTime() { return midTime; }

    public int getLowIntstyTime() { return lowTime; }
}
