/*
 * Holder whose item view is the TextRowBinding root, a ConstraintLayout. The whole object is
 * kept as binding.
 */
package com.galtenor.xiaogou.ui.statistics;

import androidx.recyclerview.widget.RecyclerView;

import binding.TextRowBinding;

public final class StatisticsConstraintViewHolder extends RecyclerView.ViewHolder {
    public final TextRowBinding binding;

    public StatisticsConstraintViewHolder(TextRowBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }
}
