/*
 * Keeps an ItemCategoryBudgetBinding binding and passes its root view to the superclass constructor.
 */
package com.galtenor.xiaogou.ui.budget;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.galtenor.xiaogou.databinding.ItemCategoryBudgetBinding;

public final class BudgetRowViewHolder extends RecyclerView.ViewHolder {

    public final ItemCategoryBudgetBinding binding;

    public BudgetRowViewHolder(ItemCategoryBudgetBinding itemBinding) {
        super(itemBinding.rootView);
        this.binding = itemBinding;
    }
}
