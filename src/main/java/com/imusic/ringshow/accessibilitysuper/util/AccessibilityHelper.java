package com.imusic.ringshow.accessibilitysuper.util;

import android.content.Context;
import android.provider.Settings;

/**
 * Knows whether an accessibility service of this package is enabled.
 */
public class AccessibilityHelper {

    private static AccessibilityHelper instance;

    private boolean enabled;

    public static synchronized AccessibilityHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AccessibilityHelper();
        }
        return instance;
    }

    public void refresh(Context context) {
        String services = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        enabled = services != null && services.contains(context.getPackageName() + "/");
    }
}
