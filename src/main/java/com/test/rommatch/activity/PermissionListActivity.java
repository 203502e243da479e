/*
 * Shows the permission list from the starting intent as clickable rows, and reads their states
 * again each time the screen resumes. Returning from a settings page opened by a row therefore
 * shows the new state. onCreate builds the adapter that onResume relies on, and the Android
 * lifecycle always runs onCreate first.
 */
package com.test.rommatch.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.imusic.ringshow.accessibilitysuper.permissionfix.PermissionFixHelper;
import com.test.rommatch.R;
import com.test.rommatch.adapters.PermissionListAdapter;
import com.test.rommatch.entity.AutoPermission;

import java.util.ArrayList;

/**
 * The permission list screen: a row per permission, whose states are read again on resume.
 */
public class PermissionListActivity extends AppCompatActivity {

    private ArrayList<AutoPermission> permissions;
    private PermissionListAdapter adapter;

    public static void start(Activity activity, ArrayList<AutoPermission> permissions, boolean back) {
        Intent intent = new Intent(activity, PermissionListActivity.class);
        intent.putExtra("permissions", permissions);
        // back decides whether the back view is shown. onCreate defaults it to false, which hides
        // the view.
        intent.putExtra("back", back);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_list);
        // start puts the list under this key. The extra is required, since the adapter reads its
        // size.
        permissions = (ArrayList<AutoPermission>) getIntent().getSerializableExtra("permissions");

        RecyclerView list = findViewById(R.id.permission_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PermissionListAdapter(permissions, true);
        list.setAdapter(adapter);

        View back = findViewById(R.id.permission_list_back);
        back.setVisibility(getIntent().getBooleanExtra("back", false) ? View.VISIBLE : View.GONE);
        back.setOnClickListener(v -> finish());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // readStates rewrites the granted flags in place, so the adapter, which holds the same
        // list, only needs a redraw.
        PermissionFixHelper.readStates(this, permissions);
        adapter.notifyDataSetChanged();
    }
}
