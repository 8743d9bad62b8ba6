/*
 * Returns true when KeyCharacterMap reports no hardware Back key or no hardware Home key; only a
 * device with both keys gets false.
 */
package com.ixmeto.android.band.utils;

import android.view.KeyCharacterMap;
import android.view.KeyEvent;

public class CheckHasVirtualKeyUtil {
    public static boolean  hasVirtualKey() {
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
        if (!hasBackKey || !hasHomeKey) {
            return true;
        } else {
            return false;
        }
    }
}
