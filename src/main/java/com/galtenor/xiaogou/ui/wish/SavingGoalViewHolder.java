/*
 * Holds one goal-card binding together with its owning WishGoalAdapter, so the item's views and
 * the adapter are both reachable from the holder.
 */
package com.galtenor.xiaogou.ui.wish;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import androidx.recyclerview.widget.RecyclerView;
import databinding.ItemSavingGoalBinding;

public final class SavingGoalViewHolder extends RecyclerView.ViewHolder {
    public final ItemSavingGoalBinding binding;

    /** 所属适配器 */
    public final WishGoalAdapter host;

    public SavingGoalViewHolder(@NonNull WishGoalAdapter host, @NonNull ItemSavingGoalBinding binding) {
        // The binding's root must be a LinearLayout; any other root type throws ClassCastException
        // here.
        super((LinearLayout) binding.getRoot());
        this.binding = binding;
        this.host = host;
    }

}
