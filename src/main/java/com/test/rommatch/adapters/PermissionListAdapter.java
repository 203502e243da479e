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
public class PermissionListAdapter extends RecyclerView.Adapter<PermissionListAdapter.Holder> {

    private final List<AutoPermission> permissions;
    private final boolean clickable;

    public PermissionListAdapter(List<AutoPermission> permissions, boolean clickable) {
        this.permissions = permissions;
        this.clickable = clickable;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_permission_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        AutoPermission permission = permissions.get(position);
        holder.icon.setImageResource(permission.getIconRes());
        holder.title.setText(permission.getTitle());
        holder.state.setText(permission.isGranted() ? "已开启" : "去开启");
        holder.itemView.setOnClickListener(!clickable || permission.isGranted() ? null
                : v -> PermissionNavigator.getInstance().open(v.getContext(), Collections.singletonList(permission)));
    }

    @Override
    public int getItemCount() {
        return permissions.size();
    }

    static class Holder extends RecyclerView.ViewHolder {

        final ImageView icon;
        final TextView title;
        final TextView state;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.permission_item_icon);
            title = view.findViewById(R.id.permission_item_title);
            state = view.findViewById(R.id.permission_item_state);
        }
    }
}
