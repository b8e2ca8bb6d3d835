/*
 * Holder whose item view is the ViewModelLazy root cast to ConstraintLayout. The whole object is
 * kept as binding; any other root type throws ClassCastException.
 */
package com.galtenor.xiaogou.ui.statistics;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.recyclerview.widget.RecyclerView;

import viewmodel.ViewModelLazy;

public final class StatisticsConstraintViewHolder extends RecyclerView.ViewHolder {
    public final ViewModelLazy binding;

    public StatisticsConstraintViewHolder(ViewModelLazy viewModelLazy) {
        super((ConstraintLayout) viewModelLazy.root);
        this.binding = viewModelLazy;
    }
}
