/*
 * List row holder that uses the ListItemBinding root as its item view and keeps the binding.
 */
package com.galtenor.xiaogou.ui.mine;

import androidx.recyclerview.widget.RecyclerView;

import app.databinding.ListItemBinding;

public final class MineRowViewHolder extends RecyclerView.ViewHolder {
    public final ListItemBinding binding;

    public MineRowViewHolder(ListItemBinding binding) {
        super(binding.layout);
        this.binding = binding;
    }
}
