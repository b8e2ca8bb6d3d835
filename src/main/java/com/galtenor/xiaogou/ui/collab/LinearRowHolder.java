/*
 * Keeps an ItemShareRankBinding together with its owning ShareRankAdapter, and hands its root
 * LinearLayout to the view holder.
 */
package com.galtenor.xiaogou.ui.collab;

import androidx.recyclerview.widget.RecyclerView;

import app.databinding.ItemShareRankBinding;

public final class LinearRowHolder extends RecyclerView.ViewHolder {
    public final ShareRankAdapter parent;
    public final ItemShareRankBinding binding;

    public LinearRowHolder(ShareRankAdapter parent, ItemShareRankBinding binding) {
        super(binding.getRoot());
        this.parent = parent;
        this.binding = binding;
    }
}
