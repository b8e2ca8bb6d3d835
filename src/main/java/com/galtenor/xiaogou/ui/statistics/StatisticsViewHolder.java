/*
 * Statistics row holder that uses the ActivityBillsListBinding root as its item view and keeps the
 * binding.
 */
package com.galtenor.xiaogou.ui.statistics;

import androidx.recyclerview.widget.RecyclerView;

import app.databinding.ActivityBillsListBinding;

public final class StatisticsViewHolder extends RecyclerView.ViewHolder {
    public final ActivityBillsListBinding binding;

    public StatisticsViewHolder(ActivityBillsListBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }
}
