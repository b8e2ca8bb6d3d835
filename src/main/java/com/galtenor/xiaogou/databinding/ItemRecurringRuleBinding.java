/*
 * View binding of layout item_recurring_rule: one field per bound view.
 */
package com.galtenor.xiaogou.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

public final class ItemRecurringRuleBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final ImageView btnDelete;
    @NonNull
    public final ImageView ivRuleIcon;
    @NonNull
    public final SwitchCompat switchRuleEnabled;
    @NonNull
    public final TextView tvAmount;
    @NonNull
    public final TextView tvRuleStatus;
    @NonNull
    public final TextView tvNote;
    @NonNull
    public final TextView tvTitle;

    public ItemRecurringRuleBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnDelete,
            @NonNull ImageView ivRuleIcon, @NonNull SwitchCompat switchRuleEnabled,
            @NonNull TextView tvAmount, @NonNull TextView tvRuleStatus, @NonNull TextView tvNote,
            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btnDelete = btnDelete;
        this.ivRuleIcon = ivRuleIcon;
        this.switchRuleEnabled = switchRuleEnabled;
        this.tvAmount = tvAmount;
        this.tvRuleStatus = tvRuleStatus;
        this.tvNote = tvNote;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
