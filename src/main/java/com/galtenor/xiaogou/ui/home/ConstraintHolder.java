/*
 * Keeps a CollabLedgerDao binding and casts its root to ConstraintLayout for v0; other root types
 * fail that cast.
 */
package com.galtenor.xiaogou.ui.home;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.recyclerview.widget.RecyclerView;

import viewbinding.SwipeItem2Binding;

public final class ConstraintHolder extends RecyclerView.ViewHolder {
    public final SwipeItem2Binding binding;

    public ConstraintHolder(SwipeItem2Binding binding) {
        super((ConstraintLayout) binding.getRoot());
        this.binding = binding;
    }
}
