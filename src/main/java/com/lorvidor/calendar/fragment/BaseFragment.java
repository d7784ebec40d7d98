/*
 * Base class for fragments: it builds a subclass's content view once, keeps it when the fragment's
 * view is re-created, and wires an optional status bar placeholder into ImmersionBar. onCreateView
 * calls createContentView and then initView only while contentView is null, so initView runs once
 * per fragment instance. Later calls reuse the cached view after detaching it from any old parent.
 * Subclasses get hooks with empty defaults: onActivityReady runs from onActivityCreated,
 * onFragmentResume from onResume, and selectDate is available to override.
 */
package com.lorvidor.calendar.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.enneahedron.calendar.R;
import com.gyf.immersionbar.components.SimpleImmersionFragment;
import com.gyf.immersionbar.ImmersionBar;

public abstract class BaseFragment extends SimpleImmersionFragment {
    protected FragmentActivity activity;
    protected View contentView;
    protected View statusBarView;

    protected abstract void initView();

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container);

    protected void onActivityReady() {
    }

    public void selectDate(int y, int m, int d) {
    }



    public void onFragmentResume() {
    }

    /**
     * Uses the view found in onViewCreated; when the layout has no status_bar_view it does
     * nothing.
     */
    private void initStatusBar() {
        if(statusBarView != null){
            ImmersionBar.setStatusBarView(this, statusBarView);
        }
    }

    /**
     * Works only after onCreateView has built contentView. Before that, or when the id is not
     * found, it throws NullPointerException. The cast is unchecked, so a wrong target type only
     * fails where the result is used.
     */
    protected <VT extends View> VT findView(int viewId) {
        if (contentView == null) {
            throw new NullPointerException("Fragment content view is null.");
        }
        View view = contentView.findViewById(viewId);
        if (view == null) {
            throw new NullPointerException("This resource id is invalid.");
        }
        return (VT) view;
    }

    @Override
    public boolean immersionBarEnabled() {
        return true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onActivityReady();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the status bar view, because a configuration change can reset the bar's
        // layout.
        initStatusBar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        if (contentView == null) {
            contentView = createContentView(inflater, container);
            initView();
        }
        // The cached view may still be attached to the container of an earlier view. Android
        // refuses to add a view that already has a parent, so the view is removed from it first.
        ViewGroup group = (ViewGroup) contentView.getParent();
        if (group != null) {
            group.removeView(contentView);
        }
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        onFragmentResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so the lookup searches the cached content view.
        statusBarView = view.findViewById(R.id.status_bar_view);
        initStatusBar();
    }
}
