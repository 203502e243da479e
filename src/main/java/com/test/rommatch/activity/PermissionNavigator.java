/*
 * Sends the user to a fix page. It assigns actions, reads states again and starts the settings
 * screen for the first permission still off, one page per call. Callers pass either the full
 * catalogue or a single permission. The static launch flag, true by default, can switch all
 * navigation off.
 */
package com.test.rommatch.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.imusic.ringshow.accessibilitysuper.permissionfix.PermissionFixHelper;
import com.test.rommatch.entity.AutoPermission;
import com.xmiles.callshow.base.util.AppStateHelper;

import java.util.List;

/**
 * Opens the page that fixes the first permission not granted, while the launch flag is set.
 */
public class PermissionNavigator {

    private static final PermissionNavigator INSTANCE = new PermissionNavigator();

    private static boolean launchFlag = true;

    public static PermissionNavigator getInstance() {
        return INSTANCE;
    }

    public static void setLaunchFlag(boolean flag) {
        launchFlag = flag;
    }

    public void open(Context context, List<AutoPermission> permissions) {
        if (!launchFlag) {
            return;
        }
        PermissionFixHelper.applyFixes(permissions);
        for (AutoPermission permission : PermissionFixHelper.readStates(context, permissions)) {
            if (permission.isGranted()) {
                continue;
            }
            Intent intent = new Intent(permission.getAction());
            if (!Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS.equals(permission.getAction())) {
                // The notification-listener page opens without a package Uri. Every other action
                // gets package: followed by this app's name.
                intent.setData(Uri.parse("package:" + context.getPackageName()));
            }
            if (!(context instanceof Activity)) {
                // Starting an activity from a context that is not an activity needs a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            // Set after the start, so the ROM switches for this id read as enabled from now on,
            // and the app is marked active.
            PermissionFixHelper.setPageOpened(permission.getId());
            AppStateHelper.setActive(true);
            return;
        }
    }
}
