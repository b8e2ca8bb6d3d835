/*
 * Keeps a CollabLedgerDao binding and casts its root to ConstraintLayout for v0; other root types
 * fail that cast.
 */
package com.galtenor.xiaogou.ui.home;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.recyclerview.widget.RecyclerView;

import viewbinding.ItemHomeDayHeaderBinding;

public final class ConstraintHolder extends RecyclerView.ViewHolder {
    public final ItemHomeDayHeaderBinding binding;

    public ConstraintHolder(ItemHomeDayHeaderBinding binding) {
        super((ConstraintLayout) binding.getRoot());
        this.binding = binding;
    }
}
