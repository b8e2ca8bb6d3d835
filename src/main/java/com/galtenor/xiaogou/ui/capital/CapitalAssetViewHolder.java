/*
 * Keeps a u2.v_2 binding and its owning CapitalFlowAdapter, passing the binding's a field to the
 * superclass.
 */
package com.galtenor.xiaogou.ui.capital;

import androidx.recyclerview.widget.RecyclerView;

public final class CapitalAssetViewHolder extends RecyclerView.ViewHolder {

    public final u2.v_2 binding;
    public final CapitalFlowAdapter owner;

    public CapitalAssetViewHolder(CapitalFlowAdapter ownerAdapter, u2.v_2 itemBinding) {
        super(itemBinding.a);
        this.owner = ownerAdapter;
        this.binding = itemBinding;
    }
}
