package com.test.rommatch.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.Utils;
import com.test.rommatch.entity.AutoPermission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final StringBuilder answers = new StringBuilder();
    private final PermissionUtil.PermissionCallback callback = new PermissionUtil.PermissionCallback() {
        public void onGranted() { answers.append("granted "); }
        public void onDenied() { answers.append("denied "); }
    };

    @Before
    public void setUp() {
        Utils.init(app);
    }

    private static List<Integer> ids(List<AutoPermission> permissions) {
        List<Integer> ids = new ArrayList<>();
        permissions.forEach(permission -> ids.add(permission.getId()));
        return ids;
    }

    private void assertCatalogue(Integer... expected) {
        assertEquals(Arrays.asList(expected), ids(PermissionUtil.buildAutoPermissions()));
        assertEquals(new HashSet<>(Arrays.asList(expected)), PermissionUtil.getPermissionStates(app).keySet());
    }

    @Test
    public void catalogueAndStateKeysFollowRomAndApiLevel() {
        assertEquals(ids(PermissionUtil.getAutoPermissions()), ids(PermissionUtil.buildAutoPermissions()));
        ShadowBuild.setManufacturer("Xiaomi");
        assertCatalogue(1, 31, 32, 100);
        ShadowBuild.setManufacturer("OPPO");
        assertCatalogue(1, 31, 3);
        ShadowBuild.setManufacturer("vivo");
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        try {
            assertCatalogue(1, 31, 32, 2);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    @Test
    public void statesFollowTheGrantedPermissions() {
        assertFalse(PermissionUtil.getPermissionStates(app).get(1));
        assertTrue(PermissionUtil.getRomPermissionStates(app).keySet().containsAll(Arrays.asList(3, 2)));
        assertFalse(PermissionUtil.areAllPermissionsGranted());
        ShadowSettings.setCanDrawOverlays(true);
        assertTrue(PermissionUtil.getPermissionStates(app).get(1));
    }

    private static void answer(Activity activity, int result) {
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    @Test
    public void requestsReportTheUsersAnswer() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PermissionUtil.getPermissionGroups().values().forEach(group -> shadowOf(app).grantPermissions(group.toArray(new String[0])));
        PermissionUtil.requestAllPermissions(activity, callback);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);

        PermissionUtil.requestGroupPermissions("unknown", activity, callback);
        PermissionUtil.requestGroupPermissions(Manifest.permission_group.CONTACTS, activity, callback);
        answer(activity, 0);
        PermissionUtil.requestGroupPermissions(Manifest.permission_group.CONTACTS, activity, callback);
        answer(activity, -1);
        assertEquals("granted granted denied ", answers.toString());
    }

    @Test
    public void permissionActivityReportsAnEmptyResultAsDenied() {
        ReflectionHelpers.setStaticField(PermissionUtil.class, "callback", callback);
        Intent intent = new Intent(app, PermissionUtil.PermissionActivity.class)
                .putExtra("permissions", new String[]{Manifest.permission.CALL_PHONE});
        Activity activity = Robolectric.buildActivity(PermissionUtil.PermissionActivity.class, intent).setup().get();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(0, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.CALL_PHONE), Arrays.asList(request.requestedPermissions));
        activity.onRequestPermissionsResult(0, new String[0], new int[0]);
        assertEquals("denied ", answers.toString());
        assertTrue(activity.isFinishing());
        ReflectionHelpers.setStaticField(PermissionUtil.class, "callback", null);
    }
}
