/*
 * Keeps the ListHeaderBinding of a date header and passes its root to the holder.
 */
package com.galtenor.xiaogou.ui.bills;

import androidx.recyclerview.widget.RecyclerView;
import common.ListHeaderBinding;

public final class BillHeaderViewHolder extends RecyclerView.ViewHolder {
    public final ListHeaderBinding binding;

    public BillHeaderViewHolder(ListHeaderBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }
}
