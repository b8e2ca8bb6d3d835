/*
 * Keeps a SwipeItemBinding and passes its root view unchanged to the v0 constructor.
 */
package com.galtenor.xiaogou.ui.home;

import androidx.recyclerview.widget.RecyclerView;

import app.databinding.SwipeItemBinding;

public final class HomeRowHolder extends RecyclerView.ViewHolder {
    public final SwipeItemBinding binding;

    public HomeRowHolder(SwipeItemBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }
}
