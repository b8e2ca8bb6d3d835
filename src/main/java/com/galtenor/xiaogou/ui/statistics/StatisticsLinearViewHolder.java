/*
 * Row holder whose item view is the ItemTrendCategoryBinding root, a LinearLayout; the
 * binding is kept for child views.
 */
package com.galtenor.xiaogou.ui.statistics;

import androidx.recyclerview.widget.RecyclerView;

import app.databinding.ItemTrendCategoryBinding;

public final class StatisticsLinearViewHolder extends RecyclerView.ViewHolder {
    public final ItemTrendCategoryBinding binding;

    public StatisticsLinearViewHolder(ItemTrendCategoryBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }
}
