/*
 * Links a dialog to the fix flow. States are read again through PermissionFixHelper.readStates,
 * which writes them into the passed list, and isComplete then checks every flag. When one is off,
 * checkAll hands the whole list to PermissionNavigator, which opens only the first page not
 * granted.
 */
package com.imusic.ringshow.repair;

import com.imusic.ringshow.accessibilitysuper.permissionfix.PermissionFixHelper;
import com.test.rommatch.activity.PermissionNavigator;
import com.test.rommatch.adapters.PermissionListAdapter;
import com.test.rommatch.entity.AutoPermission;
import com.xmiles.callshow.base.base.BaseDialog;

import java.util.List;

/**
 * Reads the states of a dialog's permissions and opens the page of the first one not granted.
 */
public class RepairHelper {

    private final PermissionListAdapter adapter;
    private final BaseDialog dialog;
    private final Runnable onRepair;

    public RepairHelper(PermissionListAdapter adapter, BaseDialog dialog, Runnable onRepair) {
        this.adapter = adapter;
        this.dialog = dialog;
        this.onRepair = onRepair;
    }

    public void start(List<AutoPermission> permissions, Runnable onDone) {
        // Both callbacks run only when every permission is already granted, onDone first.
        // Otherwise nothing happens.
        if (isComplete(PermissionFixHelper.readStates(dialog.requireContext(), permissions))) {
            onDone.run();
            onRepair.run();
        }
    }

    public void bind(List<AutoPermission> permissions) {
        adapter.notifyDataSetChanged();
    }

    public boolean checkAll(List<AutoPermission> permissions) {
        if (isComplete(PermissionFixHelper.readStates(dialog.requireContext(), permissions))) {
            return true;
        }
        PermissionNavigator.getInstance().open(dialog.requireContext(), permissions);
        return false;
    }

    /**
     * An empty list counts as complete.
     */
    public boolean isComplete(List<AutoPermission> permissions) {
        for (AutoPermission p : permissions) {
            if (!p.isGranted()) {
                return false;
            }
        }
        return true;
    }
}
