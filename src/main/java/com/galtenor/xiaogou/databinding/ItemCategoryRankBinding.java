/*
 * View binding of layout item_category_rank: one field per bound view.
 */
package com.galtenor.xiaogou.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

public final class ItemCategoryRankBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final ImageView ivIcon;
    @NonNull
    public final ProgressBar pbBar;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvRatio;
    @NonNull
    public final TextView tvValue;

    public ItemCategoryRankBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivIcon,
            @NonNull ProgressBar pbBar, @NonNull TextView tvName, @NonNull TextView tvRatio,
            @NonNull TextView tvValue) {
        this.rootView = rootView;
        this.ivIcon = ivIcon;
        this.pbBar = pbBar;
        this.tvName = tvName;
        this.tvRatio = tvRatio;
        this.tvValue = tvValue;
    }
}
