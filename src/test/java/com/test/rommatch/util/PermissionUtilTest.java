/*
 * Robolectric tests for PermissionUtil. They cover the catalogue for each manufacturer and API
 * level, the state map that PermissionFixHelper reads, runtime permission requests and the
 * headless PermissionActivity. Requests are answered by hand: answer replays the last request with
 * one result for every permission. The SDK level is changed inside a test, so it is restored in a
 * finally block.
 */
package com.test.rommatch.util;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.Utils;
import com.test.rommatch.entity.AutoPermission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.util.*;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final StringBuilder answers = new StringBuilder();
    /**
     * Appends one word per answer, so a test can assert the full order of callbacks as one string.
     */
    private final PermissionUtil.PermissionCallback callback = new PermissionUtil.PermissionCallback() {
        public void onGranted() { answers.append("granted "); }
        public void onDenied() { answers.append("denied "); }
    };

    private void assertCatalogue(Integer... ids) {
        List<Integer> built = PermissionUtil.buildAutoPermissions().stream().map(AutoPermission::getId).collect(Collectors.toList());
        assertEquals(Arrays.asList(ids), built);
        // The state map must hold a key for every catalogue id and no other, since readStates
        // looks ids up in it.
        assertEquals(new HashSet<>(built), PermissionUtil.getPermissionStates(app).keySet());
    }

    @Test
    public void catalogueAndStateKeysFollowRomAndApiLevel() {
        // Robolectric's default manufacturer matches no ROM check, which leaves 1 and 31. Xiaomi
        // adds 32 and 100, and OPPO adds 3.
        assertCatalogue(1, 31);
        ShadowBuild.setManufacturer("Xiaomi");
        assertCatalogue(1, 31, 32, 100);
        ShadowBuild.setManufacturer("OPPO");
        assertCatalogue(1, 31, 3);
        ShadowBuild.setManufacturer("vivo");
        // vivo at API 23 gives 1, 31, 32 and 2. The static field is put back afterwards because
        // later tests share it.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        try {
            assertCatalogue(1, 31, 32, 2);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    @Test
    public void statesFollowTheGrantedPermissions() {
        Utils.init(RuntimeEnvironment.getApplication());
        assertFalse(PermissionUtil.getPermissionStates(app).get(1));
        // The ROM state map holds keys 3 and 2 even on a default device whose catalogue lacks
        // them.
        assertTrue(PermissionUtil.getRomPermissionStates(app).keySet().containsAll(Arrays.asList(3, 2)));
        assertFalse(PermissionUtil.areAllPermissionsGranted());
        ShadowSettings.setCanDrawOverlays(true);
        assertTrue(PermissionUtil.getPermissionStates(app).get(1));
        assertTrue(PermissionUtil.areAllPermissionsGranted());
    }

    private static void answer(Activity activity, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        // 0 is PackageManager.PERMISSION_GRANTED and -1 is PERMISSION_DENIED.
        Arrays.fill(results, result);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    @Test
    public void requestsReportTheUsersAnswer() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PermissionUtil.getPermissionGroups().values().forEach(group -> shadowOf(activity.getApplication()).grantPermissions(group.toArray(new String[0])));
        PermissionUtil.requestAllPermissions(activity, callback);
        // With every group already granted, requestAllPermissions starts no request.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        shadowOf(activity.getApplication()).denyPermissions(READ_CONTACTS);
        PermissionUtil.requestGroupPermissions("unknown", activity, callback);
        PermissionUtil.requestGroupPermissions(Manifest.permission_group.CONTACTS, activity, callback);
        answer(activity, 0);
        PermissionUtil.requestGroupPermissions(Manifest.permission_group.CONTACTS, activity, callback);
        answer(activity, -1);
        // The expected string fixes both the number and the order of the callbacks across the four
        // calls above.
        assertEquals("granted granted denied ", answers.toString());
    }

    @Test
    public void permissionActivityReportsAnEmptyResultAsDenied() {
        PermissionUtil.setCallback(callback);
        Intent intent = new Intent(app, PermissionUtil.PermissionActivity.class).putExtra("permissions", new String[]{CALL_PHONE});
        Activity activity = Robolectric.buildActivity(PermissionUtil.PermissionActivity.class, intent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(0, request.requestCode);
        assertArrayEquals(new String[]{CALL_PHONE}, request.requestedPermissions);
        // An empty result, as when a request is cancelled, counts as denied and still finishes the
        // activity.
        activity.onRequestPermissionsResult(0, new String[0], new int[0]);
        assertEquals("denied ", answers.toString());
        assertTrue(activity.isFinishing());
    }
}
