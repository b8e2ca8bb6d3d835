/*
 * Search result holder that uses the SwipeItemBinding root as its item view and keeps the binding.
 */
package com.galtenor.xiaogou.ui.search;

import androidx.recyclerview.widget.RecyclerView;

import app.databinding.SwipeItemBinding;

public final class SearchResultViewHolder extends RecyclerView.ViewHolder {
    public final SwipeItemBinding binding;

    public SearchResultViewHolder(SwipeItemBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }
}
