/*
 * Keeps a ItemCapitalFlowHeaderBinding binding and its owning CapitalFlowAdapter, passing the binding's root view to the
 * superclass.
 */
package com.galtenor.xiaogou.ui.capital;

import androidx.recyclerview.widget.RecyclerView;

import com.galtenor.xiaogou.databinding.ItemCapitalFlowHeaderBinding;

public final class CapitalAssetViewHolder extends RecyclerView.ViewHolder {

    public final ItemCapitalFlowHeaderBinding binding;
    public final CapitalFlowAdapter owner;

    public CapitalAssetViewHolder(CapitalFlowAdapter ownerAdapter, ItemCapitalFlowHeaderBinding itemBinding) {
        super(itemBinding.rootView);
        this.owner = ownerAdapter;
        this.binding = itemBinding;
    }
}
