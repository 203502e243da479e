/*
 * A mutable holder for one catalogue permission. The id is fixed at construction, and the title
 * and icon describe its row. PermissionFixHelper's applyFixes and readStates write the action and
 * granted fields. Being Serializable lets the list travel in an intent extra to
 * PermissionListActivity.
 */
package com.test.rommatch.entity;

import java.io.Serializable;

/**
 * A permission of the catalogue, the settings action that fixes it and its state as last read.
 */
public class AutoPermission implements Serializable {

    private final int id;
    private String title;
    private int iconRes;
    private String action;
    private boolean granted;

    public AutoPermission(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public boolean isGranted() {
        return granted;
    }

    public void setGranted(boolean granted) {
        this.granted = granted;
    }
}
