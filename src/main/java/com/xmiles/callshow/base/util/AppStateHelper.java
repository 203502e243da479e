/*
 * A process-wide static flag that is lost when the process dies. PermissionNavigator sets it, and
 * the tests reset it.
 */
package com.xmiles.callshow.base.util;

/**
 * Active once the user was sent to a settings page to fix a permission.
 */
public class AppStateHelper {

    private static boolean active;

    public static boolean isActive() {
        return active;
    }

    public static void setActive(boolean active) {
        AppStateHelper.active = active;
    }

    public static void reset() {
        active = false;
    }
}
