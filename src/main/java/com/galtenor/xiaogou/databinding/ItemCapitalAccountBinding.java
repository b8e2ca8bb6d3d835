/*
 * View binding of layout item_capital_account: one field per bound view.
 */
package com.galtenor.xiaogou.databinding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;

public final class ItemCapitalAccountBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final FrameLayout layoutAccountIcon;
    @NonNull
    public final ImageView ivAccountBadge;
    @NonNull
    public final ImageView ivIcon;
    @NonNull
    public final ImageView ivDragHandle;
    @NonNull
    public final ProgressBar pbProgress;
    @NonNull
    public final TextView tvBalance;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvSubtitle;

    public ItemCapitalAccountBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout layoutAccountIcon, @NonNull ImageView ivAccountBadge, @NonNull ImageView ivIcon, @NonNull ImageView ivDragHandle, @NonNull ProgressBar pbProgress, @NonNull TextView tvBalance, @NonNull TextView tvName, @NonNull TextView tvSubtitle) {
        this.rootView = rootView;
        this.layoutAccountIcon = layoutAccountIcon;
        this.ivAccountBadge = ivAccountBadge;
        this.ivIcon = ivIcon;
        this.ivDragHandle = ivDragHandle;
        this.pbProgress = pbProgress;
        this.tvBalance = tvBalance;
        this.tvName = tvName;
        this.tvSubtitle = tvSubtitle;
    }
}
