/*
 * View binding of layout item_category_budget: one field per bound view.
 */
package com.galtenor.xiaogou.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

public final class ItemCategoryBudgetBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final ImageView ivIcon;
    @NonNull
    public final TextView tvAmount;
    @NonNull
    public final ProgressBar pbBar;
    @NonNull
    public final TextView tvBadge;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvRemain;

    public ItemCategoryBudgetBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivIcon,
            @NonNull TextView tvAmount, @NonNull ProgressBar pbBar, @NonNull TextView tvBadge,
            @NonNull TextView tvName, @NonNull TextView tvRemain) {
        this.rootView = rootView;
        this.ivIcon = ivIcon;
        this.tvAmount = tvAmount;
        this.pbBar = pbBar;
        this.tvBadge = tvBadge;
        this.tvName = tvName;
        this.tvRemain = tvRemain;
    }
}
