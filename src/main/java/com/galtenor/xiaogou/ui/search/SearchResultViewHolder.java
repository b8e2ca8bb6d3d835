/*
 * Search result holder that uses the SwipeItemBinding root as its item view and keeps the binding.
 */
package com.galtenor.xiaogou.ui.search;

import recycler.PositionHolder;

import app.databinding.SwipeItemBinding;

public final class SearchResultViewHolder extends PositionHolder {
    public final SwipeItemBinding binding;

    public SearchResultViewHolder(SwipeItemBinding binding) {
        super(binding.root);
        this.binding = binding;
    }
}
