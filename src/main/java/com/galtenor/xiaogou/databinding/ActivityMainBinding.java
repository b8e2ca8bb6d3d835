/*
 * View binding of layout activity_main: inflate, bind with a lookup of each bound view,
 * getRoot.
 */
package com.galtenor.xiaogou.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

import app.databinding.RequiredViews;
import com.galtenor.xiaogou.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class ActivityMainBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FragmentContainerView navHostFragment;

    @NonNull
    public final BottomNavigationView bottomNav;

    public ActivityMainBinding(@NonNull ConstraintLayout rootView,
            @NonNull FragmentContainerView navHostFragment,
            @NonNull BottomNavigationView bottomNav) {
        this.rootView = rootView;
        this.navHostFragment = navHostFragment;
        this.bottomNav = bottomNav;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        FragmentContainerView navHostFragment = RequiredViews.find(rootView, R.id.nav_host_fragment);
        BottomNavigationView bottomNav = RequiredViews.find(rootView, R.id.bottom_nav);
        return new ActivityMainBinding((ConstraintLayout) rootView, navHostFragment, bottomNav);
    }
}
