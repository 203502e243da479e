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
 * Reads the state of each permission and knows the settings page that fixes it. No platform call
 * reports the ROM switches (ids 3, 32 and 100): each counts as enabled once its page was opened.
 */
public class PermissionFixHelper {

    private static final String PAGE_OPENED = "page_opened_";

    public static <T extends List<AutoPermission>> T applyFixes(T permissions) {
        for (AutoPermission permission : permissions) {
            switch (permission.getId()) {
                case 1:
                    permission.setAction(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    break;
                case 31:
                    permission.setAction(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    break;
                case 2:
                    permission.setAction(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                    break;
                default:
                    permission.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            }
        }
        return permissions;
    }

    /**
     * Stores in each permission whether it is granted now.
     */
    public static <T extends List<AutoPermission>> T readStates(Context context, T permissions) {
        Map<Integer, Boolean> states = PermissionUtil.getPermissionStates(context);
        for (AutoPermission permission : permissions) {
            permission.setGranted(Boolean.TRUE.equals(states.get(permission.getId())));
        }
        return permissions;
    }

    public static void setPageOpened(int id) {
        SPUtils.getInstance().put(PAGE_OPENED + id, true);
    }

    public static boolean isFloatEnabled(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static boolean isAudioEnabled(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context);
    }

    public static boolean isLockScreenEnabled(Context context) {
        return SPUtils.getInstance().getBoolean(PAGE_OPENED + 32);
    }

    public static boolean isLaunchEnabled() {
        return SPUtils.getInstance().getBoolean(PAGE_OPENED + 3);
    }

    public static boolean isBackgroundJumpEnabled() {
        return SPUtils.getInstance().getBoolean(PAGE_OPENED + 100);
    }

    /**
     * 3 when this package's notification listener is enabled, else the given state.
     */
    public static int getNotificationState(Context context, int id, int state) {
        boolean enabled = NotificationManagerCompat.getEnabledListenerPackages(context)
                .contains(context.getPackageName());
        return enabled ? 3 : state;
    }
}
