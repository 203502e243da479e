/*
 * Classifies the device by comparing Build.MANUFACTURER ignoring case, so both Xiaomi and XIAOMI
 * count as type A. All three checks are false on other makers.
 */
package com.xmiles.callshow.base.util;

import android.os.Build;

/**
 * ROM types by manufacturer: A is xiaomi, B is vivo, C is oppo.
 */
public class RomChecker {

    public static boolean isTypeA() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isTypeB() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isTypeC() {
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
