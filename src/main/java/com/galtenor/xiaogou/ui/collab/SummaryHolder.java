/*
 * Keeps a ListItemBinding and passes its root view to the v0 constructor, with no cast.
 */
package com.galtenor.xiaogou.ui.collab;

import androidx.recyclerview.widget.RecyclerView;

import app.databinding.ListItemBinding;

public final class SummaryHolder extends RecyclerView.ViewHolder {
    public final ListItemBinding binding;

    public SummaryHolder(ListItemBinding binding) {
        super(binding.layout);
        this.binding = binding;
    }
}
