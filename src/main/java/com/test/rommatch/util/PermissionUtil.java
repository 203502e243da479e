/*
 * Holds the app's permission catalogue and the checks on it. One part is a ROM-dependent list of
 * AutoPermission entries, built once at class load. The other is a map from Android permission
 * groups to their runtime permissions. Callers request one group or all groups through
 * RxPermissions, or start PermissionActivity, which reports through the single static callback set
 * by setCallback. getPermissionStates uses the same integer ids, under the same ROM and SDK
 * conditions, as the AutoPermission list. The getters return the shared static objects themselves,
 * not copies.
 */
package com.test.rommatch.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.blankj.utilcode.util.Utils;
import com.imusic.ringshow.accessibilitysuper.permissionfix.PermissionFixHelper;
import com.imusic.ringshow.accessibilitysuper.util.AccessibilityHelper;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.test.rommatch.R;
import com.test.rommatch.activity.PermissionListActivity;
import com.test.rommatch.activity.PermissionNavigator;
import com.test.rommatch.entity.AutoPermission;
import com.xmiles.callshow.base.util.RomChecker;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionUtil {

    /**
     * Set through setCallback; PermissionActivity reports to whatever this holds when its result
     * arrives rather than to a per-request callback.
     */
    private static PermissionCallback callback;

    public static void setCallback(PermissionCallback permissionCallback) {
        callback = permissionCallback;
    }

    /**
     * Built once in the static block and handed out as the same instance by getAutoPermissions,
     * openPermissionManager and the list screens, so a change made through one holder is seen by
     * all.
     */
    private static ArrayList<AutoPermission> autoPermissions = new ArrayList<>();
    /**
     * Keyed by Android permission-group name and filled only in the static block, with the
     * storage, phone and contacts groups.
     */
    private static Map<String, List<String>> permissionGroups = new HashMap<>();
    private static List<String> permissionList = new ArrayList<>();

    static {
        autoPermissions = buildAutoPermissions();

        List<String> storage = new ArrayList<>();
        storage.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        storage.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionGroups.put(Manifest.permission_group.STORAGE, storage);

        List<String> phone = new ArrayList<>();
        phone.add(Manifest.permission.READ_CALL_LOG);
        phone.add(Manifest.permission.WRITE_CALL_LOG);
        phone.add(Manifest.permission.READ_PHONE_STATE);
        phone.add(Manifest.permission.CALL_PHONE);
        phone.add(Manifest.permission.PROCESS_OUTGOING_CALLS);

        // The two phone permissions added in API 26 are included only on devices at that level or
        // higher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            phone.add(Manifest.permission.READ_PHONE_NUMBERS);
            phone.add(Manifest.permission.ANSWER_PHONE_CALLS);
        }
        permissionGroups.put(Manifest.permission_group.PHONE, phone);

        List<String> contacts = new ArrayList<>();
        contacts.add(Manifest.permission.GET_ACCOUNTS);
        contacts.add(Manifest.permission.READ_CONTACTS);
        contacts.add(Manifest.permission.WRITE_CONTACTS);
        permissionGroups.put(Manifest.permission_group.CONTACTS, contacts);


    }

    /**
     * Returns a new list on each call. Ids 1 and 31 are always present, and the rest depend on ROM
     * type and SDK. For example, a type A device on API 28 that is not type C gets 1, 31, 32 and
     * 100. A type B device on API 23 that is not type C gets 1, 31, 32 and 2.
     */
    public static ArrayList<AutoPermission> buildAutoPermissions(){
        ArrayList<AutoPermission> autoPermissions = new ArrayList<>();

        AutoPermission autoPermission = new AutoPermission(1);
        autoPermission.setTitle("展示来电视频");
        autoPermission.setIconRes(R.mipmap.ic_permission_list_float);
        autoPermissions.add(autoPermission);

        autoPermission = new AutoPermission(31);
        autoPermission.setTitle("修改手机来电铃声");
        autoPermission.setIconRes(R.mipmap.ic_permission_list_audio);
        autoPermissions.add(autoPermission);

        if (RomChecker.isTypeA() || RomChecker.isTypeB()) {
            autoPermission = new AutoPermission(32);
            autoPermission.setTitle("锁屏展示来电秀");
            autoPermission.setIconRes(R.mipmap.ic_lockscreen);
            autoPermissions.add(autoPermission);
            // Background jump (100) is added on type A, and on type B only above API 23.
            if(!RomChecker.isTypeB() || Build.VERSION.SDK_INT > Build.VERSION_CODES.M){
                autoPermission = new AutoPermission(100);
                autoPermission.setTitle("允许后台弹出界面");
                autoPermission.setIconRes(R.mipmap.ic_permission_list_background_jump);
                autoPermissions.add(autoPermission);
            }
        }

        if (RomChecker.isTypeC()) {
            autoPermission = new AutoPermission(3);
            autoPermission.setTitle("保持来电秀正常启动");
            autoPermission.setIconRes(R.mipmap.ic_permission_list_launch);
            autoPermissions.add(autoPermission);
        }


        // Notification reading (2) is listed only below API 26.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            autoPermission = new AutoPermission(2);
            autoPermission.setTitle("读取来电通知");
            autoPermission.setIconRes(R.mipmap.ic_permission_list_notification);
            autoPermissions.add(autoPermission);
        }
        return autoPermissions;
    }

    public static Map<String, List<String>> getPermissionGroups() {
        return permissionGroups;
    }

    public static boolean isPermissionGranted(String permission, Context context) {
        // Below API 23 permissions are granted at install time, so every permission counts as
        // granted there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * 要弹窗请求系统权限
     */
    public static void requestGroupPermissions(String group, AppCompatActivity activity, PermissionCallback callback) {

        // An unknown or empty group returns without calling the callback at all.
        final List<String> permissions = permissionGroups.get(group);

        if (permissions == null || permissions.isEmpty()) {
            return;
        }

        String[] permissionArray = new String[permissions.size()];
        permissions.toArray(permissionArray);

        // RxPermissions emits true only when every permission in the array is granted; a null
        // callback simply ignores the result.
        new RxPermissions(activity)
                .request(permissionArray)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (callback != null) {
                            if (granted) {
                                callback.onGranted();
                            } else {
                                callback.onDenied();
                            }
                        }
                    }
                });

    }

    /**
     * 要弹窗请求系统权限
     */
    public static void requestAllPermissions(AppCompatActivity activity, PermissionCallback callback) {

        List<String> permissionsList = new ArrayList<>();

        // Iterates in HashMap key order, so the order of permissions in the request is not fixed.
        for (String group : permissionGroups.keySet()) {
            permissionsList.addAll(permissionGroups.get(group));
        }

        // If there is nothing to ask for, or everything is already granted, success is reported at
        // once and no system prompt is shown.
        if (permissionsList.isEmpty() || areAllGranted(permissionsList, activity)) {
            if (callback != null){
                callback.onGranted();
            }
            return;
        }

        String[] permissionArray = new String[permissionsList.size()];
        permissionsList.toArray(permissionArray);

        new RxPermissions(activity)
                .request(permissionArray)
                .subscribe(granted -> notifyResult(callback, granted), e -> notifyError(callback, e));
    }

    private static void notifyResult(PermissionCallback callback, Boolean granted) throws Exception {
        if (callback != null) {
            if (granted) {
                callback.onGranted();
            } else {
                callback.onDenied();
            }
        }
    }

    private static void notifyError(PermissionCallback callback, Throwable e) throws Exception {
        if (callback != null) {
            callback.onDenied();
        }
    }

    /**
     * Stops at the first permission that is not granted; an empty list counts as all granted.
     */
    public static boolean areAllGranted(List<String> permissions, Context context) {
        for (String permission : permissions) {
            if (!isPermissionGranted(permission, context)) {
                return false;
            }
        }
        return true;
    }

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    public static ArrayList<AutoPermission> getAutoPermissions() {
        return autoPermissions;
    }

    public static void openPermissionManager(Context context) {
        // Passes the shared static list, not a copy.
        PermissionNavigator.getInstance().open(context, autoPermissions);
    }

    public static void startPermissionList(Activity activity) {

        PermissionListActivity.start(activity, autoPermissions, false);
    }

    /**
     * back is forwarded to PermissionListActivity; startPermissionList makes the same call with
     * false.
     */
    public static void startPermissionListWithOption(Activity activity, boolean back){
        PermissionListActivity.start(activity, autoPermissions, back);
    }

    /**
     * Host activity that requests the permissions named in its "permissions" string-array extra,
     * reports the outcome and then finishes.
     */
    public static class PermissionActivity extends AppCompatActivity {

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        protected void onCreate(@Nullable Bundle savedInstanceState) {

            // Flags are added before super.onCreate; FLAG_NOT_TOUCHABLE keeps this window from
            // receiving touch events.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            super.onCreate(savedInstanceState);

            Intent intent = getIntent();
            if(intent==null){
                finish();
                return ;
            }
            // Uses request code 0; the answer arrives in onRequestPermissionsResult below.
            ActivityCompat.requestPermissions(this, intent.getStringArrayExtra("permissions"), 0);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // An empty grantResults, as happens when the request is interrupted, counts as denied.
            boolean allGranted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            // finish runs whether or not a callback is set, so the activity never stays open after
            // a result.
            if (callback != null) {
                if (allGranted) {
                    callback.onGranted();
                } else {
                    callback.onDenied();
                }
            }
            finish();
        }
    }

    /**
     * Uses the same ROM and SDK conditions as buildAutoPermissions, so the keys match the list
     * ids. For example, a type C device on API 28 that is neither A nor B yields keys 1, 31, 3 and
     * no others.
     */
    public static Map<Integer, Boolean> getPermissionStates(Context context) {

        Map<Integer, Boolean> perm = new HashMap<>();

        // 浮窗
        perm.put(1, PermissionFixHelper.isFloatEnabled(context));

        // 铃声权限
        boolean state = PermissionFixHelper.isAudioEnabled(context);
        perm.put(31, state);

        if (RomChecker.isTypeC()) {
            // 自启动
            state = PermissionFixHelper.isLaunchEnabled();
            perm.put(3, state);
        }

        // The accessibility helper is refreshed before the lock-screen and background-jump states
        // are read.
        if (RomChecker.isTypeA() || RomChecker.isTypeB()) {
            // 辅助功能
            AccessibilityHelper.getInstance(context).refresh(context);
            // 锁屏
            state = PermissionFixHelper.isLockScreenEnabled(context);
            perm.put(32, state);
            if(!RomChecker.isTypeB() || Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                state = PermissionFixHelper.isBackgroundJumpEnabled();
                perm.put(100, state);
            }
        }


        // 读取来电通知
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Only a notification state equal to 3 counts as enabled; any other value is stored as
            // false.
            state = PermissionFixHelper.getNotificationState(context, 2, 2) == 3;
            perm.put(2, state);
        }

        return perm;
    }

    /**
     * Unlike getPermissionStates, it always adds keys 3 and 2 whatever the ROM type or SDK level,
     * so it can hold ids that the AutoPermission list leaves out.
     */
    public static Map<Integer, Boolean> getRomPermissionStates(Context context) {

        Map<Integer, Boolean> perm = new HashMap<>();

        // 浮窗
        perm.put(1, PermissionFixHelper.isFloatEnabled(context));

        // 铃声权限
        boolean state = PermissionFixHelper.isAudioEnabled(context);
        perm.put(31, state);

        // 自启动
        state = PermissionFixHelper.isLaunchEnabled();
        perm.put(3, state);

        if (RomChecker.isTypeA() || RomChecker.isTypeB()) {
            // 辅助功能
            AccessibilityHelper.getInstance(context).refresh(context);
            // 锁屏
            state = PermissionFixHelper.isLockScreenEnabled(context);
            perm.put(32, state);
            if(!RomChecker.isTypeB() || Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                state = PermissionFixHelper.isBackgroundJumpEnabled();
                perm.put(100, state);
            }
        }

        // 读取来电通知
        state = PermissionFixHelper.getNotificationState(context, 2, 2) == 3;
        perm.put(2, state);

        return perm;
    }

    /**
     * Reads the states with the application context, and a single false entry makes the result
     * false. Keys 1 and 31 are always present, so the map is never empty.
     */
    public static boolean areAllPermissionsGranted() {
        for (Map.Entry<Integer, Boolean> entry : getPermissionStates(Utils.getApp()).entrySet()) {
            if (!entry.getValue()) {
                return false;
            }
        }
        return true;
    }

}
