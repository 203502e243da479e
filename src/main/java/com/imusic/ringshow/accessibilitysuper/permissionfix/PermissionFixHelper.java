/*
 * Maps each catalogue permission to the settings action that fixes it, and fills its granted flag
 * from the state map that PermissionUtil builds. PermissionNavigator calls applyFixes, then
 * readStates, then opens the action of the first permission still off. The flags that
 * setPageOpened writes stay in SharedPreferences, and nothing here clears them.
 */
package com.imusic.ringshow.accessibilitysuper.permissionfix;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.blankj.utilcode.util.SPUtils;
import com.test.rommatch.entity.AutoPermission;
import com.test.rommatch.util.PermissionUtil;

import java.util.List;
import java.util.Map;

/**
 * Reads permission states and knows the page that fixes each. No platform call reports the ROM
 * switches (ids 3, 32, 100): each counts as enabled once its page was opened.
 */
public class PermissionFixHelper {

    public static <T extends List<AutoPermission>> T applyFixes(T permissions) {
        for (AutoPermission p : permissions) {
            int id = p.getId();
            // Id 1 gets the overlay page, 31 the write-settings page and 2 the
            // notification-listener page. Every other id, including the ROM switches 3, 32 and
            // 100, falls back to the app details page.
            p.setAction(id == 1 ? Settings.ACTION_MANAGE_OVERLAY_PERMISSION
                    : id == 31 ? Settings.ACTION_MANAGE_WRITE_SETTINGS
                    : id == 2 ? Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS
                    : Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        }
        return permissions;
    }

    public static <T extends List<AutoPermission>> T readStates(Context context, T permissions) {
        Map<Integer, Boolean> states = PermissionUtil.getPermissionStates(context);
        for (AutoPermission p : permissions) {
            // Boolean.TRUE.equals turns an id that is missing from the map, or mapped to null,
            // into false instead of throwing while unboxing.
            p.setGranted(Boolean.TRUE.equals(states.get(p.getId())));
        }
        return permissions;
    }

    public static void setPageOpened(int id) {
        SPUtils.getInstance().put("page_opened_" + id, true);
    }

    private static boolean isPageOpened(int id) {
        return SPUtils.getInstance().getBoolean("page_opened_" + id);
    }

    public static boolean isFloatEnabled(Context context) {
        // Below API 23 overlays need no runtime grant, so this reports true without asking.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static boolean isAudioEnabled(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context);
    }

    public static boolean isLockScreenEnabled(Context context) {
        return isPageOpened(32);
    }

    public static boolean isLaunchEnabled() {
        return isPageOpened(3);
    }

    public static boolean isBackgroundJumpEnabled() {
        return isPageOpened(100);
    }

    public static int getNotificationState(Context context, int id, int state) {
        // Returns 3 when this package is among the enabled notification listeners, and otherwise
        // passes the caller's state through unchanged.
        return NotificationManagerCompat.getEnabledListenerPackages(context)
                .contains(context.getPackageName()) ? 3 : state;
    }
}
