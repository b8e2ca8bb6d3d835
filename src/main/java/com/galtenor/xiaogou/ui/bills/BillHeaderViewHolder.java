/*
 * Keeps the u2.t_2 header binding and passes its a field to v0.
 */
package com.galtenor.xiaogou.ui.bills;

import androidx.recyclerview.widget.RecyclerView;

public final class BillHeaderViewHolder extends RecyclerView.ViewHolder {
    public final u2.t_2 binding;

    public BillHeaderViewHolder(u2.t_2 binding) {
        super(binding.a);
        this.binding = binding;
    }
}
