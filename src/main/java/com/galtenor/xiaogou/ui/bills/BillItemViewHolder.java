/*
 * Keeps a bill row's SwipeItemBinding and passes its root to the holder.
 */
package com.galtenor.xiaogou.ui.bills;

import app.databinding.SwipeItemBinding;

import androidx.recyclerview.widget.RecyclerView;

public final class BillItemViewHolder extends RecyclerView.ViewHolder {
    public final SwipeItemBinding binding;

    public BillItemViewHolder(SwipeItemBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }
}
