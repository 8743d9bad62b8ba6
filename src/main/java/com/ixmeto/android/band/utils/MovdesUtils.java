package com.ixmeto.android.band.utils;

/**
 * 根据 BMI 推荐每日运动步数
 */
public class MovdesUtils {
    /** BMI = 体重(kg) / 身高(m)² */
    public static double getBMI(double weight, double height) {
        return weight / (height * height);
    }

    /**
     * BMI 分档，界限同体重目标页：0 偏瘦(<18.5)，1 标准(<=24)，2 偏胖(<=28)，3 肥胖
     */
    public static int getFactorBybmi(double bmi) {
        if (bmi < 18.5) {
            return 0;
        } else if (bmi <= 24) {
            return 1;
        } else if (bmi <= 28) {
            return 2;
        }
        return 3;
    }

    /** 每日推荐步数：偏瘦 8000，每高一档多 2000 步 */
    public static int getThresholdValue(int factor) {
        return 8000 + factor * 2000;
    }
}
