/*
 * Keeps one shared instance whose flag is set by refresh, which reads the system setting that
 * lists enabled accessibility services.
 */
package com.imusic.ringshow.accessibilitysuper.util;

import android.content.Context;
import android.provider.Settings;

/**
 * Knows whether an accessibility service of this package is enabled.
 */
public class AccessibilityHelper {

    private static final AccessibilityHelper INSTANCE = new AccessibilityHelper();

    private boolean enabled;

    public static AccessibilityHelper getInstance(Context context) {
        return INSTANCE;
    }

    public void refresh(Context context) {
        String services = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        // Matching the package name plus a slash skips a longer package name that merely starts
        // with this one. A null setting counts as none enabled.
        enabled = services != null && services.contains(context.getPackageName() + "/");
    }
}
