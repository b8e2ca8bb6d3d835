/*
 * Keeps a CollabLedgerDao binding and casts its root to ConstraintLayout for v0; other root types
 * fail that cast.
 */
package com.galtenor.xiaogou.ui.home;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.listeners.CollabLedgerDao;

public final class ConstraintHolder extends RecyclerView.ViewHolder {
    public final CollabLedgerDao binding;

    public ConstraintHolder(CollabLedgerDao binding) {
        super((ConstraintLayout) binding.root);
        this.binding = binding;
    }
}
