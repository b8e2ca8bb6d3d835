/*
 * View binding of layout activity_recurring: inflate, bind with a lookup of each bound view,
 * getRoot.
 */
package com.galtenor.xiaogou.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.RequiredViews;
import com.galtenor.xiaogou.R;
import com.galtenor.xiaogou.ui.widget.EmptyStateView;

public final class ActivityRecurringBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView btnBack;

    @NonNull
    public final TextView btnDetect;

    @NonNull
    public final ImageView btnAdd;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final EmptyStateView emptyState;

    public ActivityRecurringBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnBack,
            @NonNull TextView btnDetect, @NonNull ImageView btnAdd,
            @NonNull RecyclerView recyclerView, @NonNull EmptyStateView emptyState) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnDetect = btnDetect;
        this.btnAdd = btnAdd;
        this.recyclerView = recyclerView;
        this.emptyState = emptyState;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityRecurringBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityRecurringBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_recurring, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityRecurringBinding bind(@NonNull View rootView) {
        ImageView btnBack = RequiredViews.find(rootView, R.id.btn_back);
        TextView btnDetect = RequiredViews.find(rootView, R.id.btn_detect);
        ImageView btnAdd = RequiredViews.find(rootView, R.id.btn_add);
        RecyclerView recyclerView = RequiredViews.find(rootView, R.id.recycler_view);
        EmptyStateView emptyState = RequiredViews.find(rootView, R.id.empty_state);
        return new ActivityRecurringBinding((LinearLayout) rootView, btnBack, btnDetect, btnAdd,
                recyclerView, emptyState);
    }
}
