/*
 * Summary row holder that uses the ItemBinding root as its item view and keeps the binding.
 */
package com.galtenor.xiaogou.ui.statistics;

import androidx.recyclerview.widget.RecyclerView;

import app.databinding.ItemBinding;

public final class StatisticsSummaryViewHolder extends RecyclerView.ViewHolder {
    public final ItemBinding binding;

    public StatisticsSummaryViewHolder(ItemBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }
}
