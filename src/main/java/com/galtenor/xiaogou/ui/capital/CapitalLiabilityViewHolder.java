/*
 * Keeps a u2.u_2 binding and its owning CapitalFlowAdapter, passing the binding's a field to the
 * superclass constructor.
 */
package com.galtenor.xiaogou.ui.capital;

import androidx.recyclerview.widget.RecyclerView;

public final class CapitalLiabilityViewHolder extends RecyclerView.ViewHolder {

    public final u2.u_2 binding;
    public final CapitalFlowAdapter owner;

    public CapitalLiabilityViewHolder(CapitalFlowAdapter ownerAdapter, u2.u_2 itemBinding) {
        super(itemBinding.a);
        this.owner = ownerAdapter;
        this.binding = itemBinding;
    }
}
