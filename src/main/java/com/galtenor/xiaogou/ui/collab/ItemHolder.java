/*
 * Keeps a SummaryItemBinding and passes its root view to the v0 constructor with no cast.
 */
package com.galtenor.xiaogou.ui.collab;

import androidx.recyclerview.widget.RecyclerView;

import app.databinding.SummaryItemBinding;

public final class ItemHolder extends RecyclerView.ViewHolder {
    public final SummaryItemBinding binding;

    public ItemHolder(SummaryItemBinding binding) {
        super(binding.layout);
        this.binding = binding;
    }
}
