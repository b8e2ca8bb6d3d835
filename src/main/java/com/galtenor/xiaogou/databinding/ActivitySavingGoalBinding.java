/*
 * View binding of layout activity_saving_goal: inflate, bind with a lookup of each bound view,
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
import com.google.android.material.button.MaterialButton;

public final class ActivitySavingGoalBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout layoutHeader;

    @NonNull
    public final ImageView btnBack;

    @NonNull
    public final ImageView btnAddGoal;

    @NonNull
    public final RecyclerView recyclerGoals;

    @NonNull
    public final LinearLayout layoutEmpty;

    @NonNull
    public final MaterialButton btnAddGoalEmpty;

    @NonNull
    public final TextView tvTotalSaved;

    @NonNull
    public final TextView tvTotalTarget;

    public ActivitySavingGoalBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout layoutHeader, @NonNull ImageView btnBack,
            @NonNull ImageView btnAddGoal, @NonNull RecyclerView recyclerGoals,
            @NonNull LinearLayout layoutEmpty, @NonNull MaterialButton btnAddGoalEmpty,
            @NonNull TextView tvTotalSaved, @NonNull TextView tvTotalTarget) {
        this.rootView = rootView;
        this.layoutHeader = layoutHeader;
        this.btnBack = btnBack;
        this.btnAddGoal = btnAddGoal;
        this.recyclerGoals = recyclerGoals;
        this.layoutEmpty = layoutEmpty;
        this.btnAddGoalEmpty = btnAddGoalEmpty;
        this.tvTotalSaved = tvTotalSaved;
        this.tvTotalTarget = tvTotalTarget;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySavingGoalBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySavingGoalBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_saving_goal, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySavingGoalBinding bind(@NonNull View rootView) {
        LinearLayout layoutHeader = RequiredViews.find(rootView, R.id.layout_header);
        ImageView btnBack = RequiredViews.find(rootView, R.id.btn_back);
        ImageView btnAddGoal = RequiredViews.find(rootView, R.id.btn_add_goal);
        RecyclerView recyclerGoals = RequiredViews.find(rootView, R.id.recycler_goals);
        LinearLayout layoutEmpty = RequiredViews.find(rootView, R.id.layout_empty);
        MaterialButton btnAddGoalEmpty = RequiredViews.find(rootView, R.id.btn_add_goal_empty);
        TextView tvTotalSaved = RequiredViews.find(rootView, R.id.tv_total_saved);
        TextView tvTotalTarget = RequiredViews.find(rootView, R.id.tv_total_target);
        return new ActivitySavingGoalBinding((LinearLayout) rootView, layoutHeader, btnBack,
                btnAddGoal, recyclerGoals, layoutEmpty, btnAddGoalEmpty, tvTotalSaved, tvTotalTarget);
    }
}
