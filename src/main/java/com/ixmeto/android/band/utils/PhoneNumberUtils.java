/*
 * Checks a phone number by delegating entirely to PhoneUtils.isMobileNO.
 */
package com.ixmeto.android.band.utils;

public class PhoneNumberUtils {
    /** 手机号判断，见 PhoneUtils.isMobileNO */
    public static boolean isMobileNum(String mobiles) {
        return PhoneUtils.isMobileNO(mobiles);
    }
}
