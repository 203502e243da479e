/*
 * A template for the app's dialogs. onCreateView inflates the subclass layout and then calls
 * initViews. That is the place to call addClickListener, since it needs the inflated root.
 */
package com.xmiles.callshow.base.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * A dialog that inflates getLayoutId(), hands the view to initViews and routes the clicks of the
 * views given to addClickListener to onClick.
 */
public abstract class BaseDialog extends DialogFragment {

    private View rootView;

    public abstract int getLayoutId();

    public abstract void initViews(View view);

    public abstract void onClick(int viewId);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        initViews(rootView);
        return rootView;
    }

    protected void addClickListener(int viewId) {
        // Passes the clicked view's id, so one onClick can switch over all registered ids. Called
        // before onCreateView, it fails on the null root.
        rootView.findViewById(viewId).setOnClickListener(v -> onClick(v.getId()));
    }

    protected void setDialogSize(int width, int height) {
        // getDialog is null until the dialog has been created, so this only works after that
        // point.
        getDialog().getWindow().setLayout(width, height);
    }

    protected void setDialogStyle(int style) {
        setStyle(style, getTheme());
    }
}
