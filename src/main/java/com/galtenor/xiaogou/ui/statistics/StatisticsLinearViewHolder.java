/*
 * Row holder whose item view is the ActivitySettlementBinding root cast to LinearLayout; the
 * binding is kept for child views.
 */
package com.galtenor.xiaogou.ui.statistics;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import widget.ActivitySettlementBinding;

public final class StatisticsLinearViewHolder extends RecyclerView.ViewHolder {
    public final ActivitySettlementBinding binding;

    public StatisticsLinearViewHolder(ActivitySettlementBinding binding) {
        super((LinearLayout) binding.root);
        this.binding = binding;
    }
}
