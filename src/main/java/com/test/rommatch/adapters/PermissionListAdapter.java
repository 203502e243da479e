/*
 * Binds rows to a list owned by the caller, which other code updates in place, so the adapter
 * keeps no copy and needs only notifyDataSetChanged. Each bind sets the icon, the title and a
 * state label. It also attaches a click that passes just that one permission to
 * PermissionNavigator.
 */
package com.test.rommatch.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.test.rommatch.R;
import com.test.rommatch.activity.PermissionNavigator;
import com.test.rommatch.entity.AutoPermission;

import java.util.Collections;
import java.util.List;

/**
 * A row per permission: icon, title and state. When clickable, a row not granted opens its page.
 */
public class PermissionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<AutoPermission> permissions;
    private final boolean clickable;

    public PermissionListAdapter(List<AutoPermission> permissions, boolean clickable) {
        this.permissions = permissions;
        this.clickable = clickable;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The empty anonymous subclass exists because RecyclerView.ViewHolder is abstract. Rows
        // look up their child views again on every bind.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_permission_list, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AutoPermission permission = permissions.get(position);
        View row = holder.itemView;
        ((ImageView) row.findViewById(R.id.permission_item_icon)).setImageResource(permission.getIconRes());
        ((TextView) row.findViewById(R.id.permission_item_title)).setText(permission.getTitle());
        ((TextView) row.findViewById(R.id.permission_item_state)).setText(permission.isGranted() ? "已开启" : "去开启");
        // The listener is set to null rather than left alone, because a recycled row keeps the
        // listener of the item it showed before. Granted rows, and every row of an adapter that is
        // not clickable, get no listener.
        row.setOnClickListener(!clickable || permission.isGranted() ? null
                : v -> PermissionNavigator.getInstance().open(v.getContext(), Collections.singletonList(permission)));
    }

    @Override
    public int getItemCount() {
        return permissions.size();
    }
}
