/*
 * Keeps a ItemCapitalFlowBinding binding and its owning CapitalFlowAdapter, passing the binding's root view to the
 * superclass constructor.
 */
package com.galtenor.xiaogou.ui.capital;

import androidx.recyclerview.widget.RecyclerView;

import com.galtenor.xiaogou.databinding.ItemCapitalFlowBinding;

public final class CapitalLiabilityViewHolder extends RecyclerView.ViewHolder {

    public final ItemCapitalFlowBinding binding;
    public final CapitalFlowAdapter owner;

    public CapitalLiabilityViewHolder(CapitalFlowAdapter ownerAdapter, ItemCapitalFlowBinding itemBinding) {
        super(itemBinding.rootView);
        this.owner = ownerAdapter;
        this.binding = itemBinding;
    }
}
