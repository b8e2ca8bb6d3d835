/*
 * Keeps an ItemCategoryRankBinding binding and passes its root view to the superclass constructor.
 */
package com.galtenor.xiaogou.ui.budget;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import com.galtenor.xiaogou.databinding.ItemCategoryRankBinding;

public final class BudgetItemViewHolder extends RecyclerView.ViewHolder {

    public final ItemCategoryRankBinding binding;

    public BudgetItemViewHolder(ItemCategoryRankBinding itemBinding) {
        super(itemBinding.rootView);
        this.binding = itemBinding;
    }
}
