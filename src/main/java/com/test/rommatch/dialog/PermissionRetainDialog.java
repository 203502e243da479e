/*
 * A small confirm dialog. show stores the cancel callback and attaches the dialog, BaseDialog
 * routes the two button clicks to onClick, and either button ends in dismiss.
 */
package com.test.rommatch.dialog;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.test.rommatch.R;
import com.test.rommatch.util.PermissionUtil;
import com.xmiles.callshow.base.base.BaseDialog;

/**
 * Asks the user to stay and fix the permissions: cancel runs onCancel, confirm opens the
 * permission manager.
 */
public class PermissionRetainDialog extends BaseDialog {

    private Runnable onCancel;

    public static void show(FragmentActivity activity, Runnable onCancel) {
        PermissionRetainDialog dialog = new PermissionRetainDialog();
        // The callback is held only in a field, so a dialog the framework recreates comes back
        // with a null onCancel. onClick checks for that case.
        dialog.onCancel = onCancel;
        dialog.show(activity.getSupportFragmentManager(), "PermissionRetainDialog");
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_permission_retain;
    }

    @Override
    public void initViews(View view) {
        addClickListener(R.id.dialog_permission_retain_cancel);
        addClickListener(R.id.dialog_permission_retain_confirm);
    }

    @Override
    public void onClick(int viewId) {
        if (viewId == R.id.dialog_permission_retain_cancel && onCancel != null) {
            onCancel.run();
        } else if (viewId == R.id.dialog_permission_retain_confirm) {
            // Opens the settings page of the first missing permission; the tests show this as the
            // overlay page.
            PermissionUtil.openPermissionManager(requireContext());
        }
        dismiss();
    }
}
