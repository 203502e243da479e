/*
 * Shows a dialog that lists the app's automatic permissions and lets the user either close it or
 * continue repairing them. The list starts as PermissionUtil's shared static list. When the views
 * are built it is replaced by the result of PermissionFixHelper.applyFixes, and that result feeds
 * both the adapter and a RepairHelper created on first resume. Closing and finished repairs both
 * pass through dismiss, which logs why setup ended before the dialog closes. onDestroy then resets
 * AppStateHelper.
 */
package com.test.rommatch.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.imusic.ringshow.accessibilitysuper.permissionfix.PermissionFixHelper;
import com.imusic.ringshow.repair.RepairHelper;
import com.test.rommatch.R;
import com.test.rommatch.activity.PermissionNavigator;
import com.test.rommatch.adapters.PermissionListAdapter;
import com.test.rommatch.entity.AutoPermission;
import com.test.rommatch.util.PermissionUtil;
import com.test.rommatch.util.StatUtil;
import com.xmiles.callshow.base.util.ChannelUtil;
import com.xmiles.callshow.base.util.AppStateHelper;
import com.xmiles.callshow.base.base.BaseDialog;

import java.util.ArrayList;
import java.util.Map;

public class PermissionTipsDialog extends BaseDialog {

    /**
     * Starts as the list shared with PermissionUtil; initViews swaps in the fixed-up list, so
     * onResume and dismiss work on that result.
     */
    private ArrayList<AutoPermission> permissions = PermissionUtil.getAutoPermissions();
    private PermissionListAdapter permissionAdapter;
    private RepairHelper repairHelper;
    private Runnable dismissCallback;

    /**
     * Ends as 0 whatever channel ChannelUtil reports, because the comparisons in the static block
     * do not assign anything.
     */
    public static final int defaultReason;

    static {
        if (!TextUtils.equals("141007", ChannelUtil.getChannel())) {
            TextUtils.equals("141058", ChannelUtil.getChannel());
        }
        defaultReason = 0;
    }

    @Override
    public void onClick(int viewId) {
        if (viewId == R.id.dialog_permissiontps_close) {
            dismiss();
            com.xmiles.sceneadsdk.d.b.a(20);
        }
        // The repair path runs only when a helper exists and checkAll reports that not every
        // permission is handled; otherwise the click is only recorded.
        if (viewId == R.id.dialog_permissiontps_repair) {
            trackClick("继续修复");
            if (repairHelper != null && !repairHelper.checkAll(permissions)) {
                onRepairClicked();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_permissiontps;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        PermissionNavigator.setLaunchFlag(true);

        if (repairHelper == null) {
            // Created once and reused on later resumes; it captures permissionAdapter as it is at
            // this moment, and its callback leads into onRepairClicked.
            repairHelper = new RepairHelper(permissionAdapter, this, this::onRepairClicked);
        }

        // Sets a width of 305 dp converted to pixels, with the height following the content.
        setDialogSize(SizeUtils.dp2px(305), RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Started on every resume with an empty completion action, then bound to the same list.
        repairHelper.start(permissions, new Runnable() {
            @Override
            public void run() {
            }
        });

        repairHelper.bind(permissions);
        super.onResume();
    }

    @Override
    public void initViews(View view) {

        setDialogStyle(STYLE_NORMAL);
        addClickListener(R.id.dialog_permissiontps_close);

        RecyclerView rvList = view.findViewById(R.id.dialog_permissiontps_top_list);


        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setAutoMeasureEnabled(true);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rvList.setLayoutManager(layoutManager);
        rvList.setHasFixedSize(true);

        // 设置fixes
        permissions = PermissionFixHelper.applyFixes(permissions);

        // The adapter gets the list returned by applyFixes, which is also the list onResume later
        // hands to RepairHelper.
        permissionAdapter = new PermissionListAdapter(permissions, false);
        rvList.setAdapter(permissionAdapter);

        addClickListener(R.id.dialog_permissiontps_repair);
    }

    /**
     * Runs dismissCallback first, if one is set, and then closes the dialog.
     */
    private void onRepairClicked() {
        if (dismissCallback != null) {
            dismissCallback.run();
        }
        dismiss();
    }

    @Override
    public void dismiss() {

        // If the app is active, reason 2 is logged only while some permission is still unrepaired;
        // if it is not active, reason 1 is logged. The close click is recorded in both cases.
        if (AppStateHelper.isActive()) {
            if(!repairHelper.isComplete(permissions)){
                StatUtil.withParams(PermissionTipsDialog::putRepairReason);
            }
        } else {
            StatUtil.withParams(PermissionTipsDialog::putCloseReason);
        }

        com.xmiles.sceneadsdk.d.b.a(1);
        trackClick("关闭");
        super.dismiss();

    }

    /**
     * Fills the parameter map that StatUtil.withParams passes in; 2 and 1 are the only
     * setup-reason values this dialog logs.
     */
    private static void putRepairReason(Map params) {
        params.put("app_setup_reason", 2);
    }

    private static void putCloseReason(Map params) {
        params.put("app_setup_reason", 1);
    }

    @Override
    public void onDestroy() {
        // Clears the app-state flag that dismiss reads.
        AppStateHelper.reset();
        super.onDestroy();
    }

    private void trackClick(String text) {
        StatUtil.record("视频详情页", 2, text);
    }

    /**
     * Does not show this dialog: it hands the cancel action to PermissionRetainDialog and records
     * event 15 under the same page label that trackClick uses.
     */
    public static void show(FragmentActivity activity, Runnable onCancel) {
        PermissionRetainDialog.show(activity, onCancel);
        StatUtil.record("视频详情页", 15);
    }
}
