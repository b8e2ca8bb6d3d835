/*
 * Keeps a u2.v_2 binding and its owning CapitalFlowAdapter, passing the binding's a field to the
 * superclass.
 */
package com.galtenor.xiaogou.ui.capital;

import b0.v0;

public final class CapitalAssetViewHolder extends v0 {

    public final u2.v_2 binding;
    public final CapitalFlowAdapter owner;

    public CapitalAssetViewHolder(CapitalFlowAdapter ownerAdapter, u2.v_2 itemBinding) {
        super(itemBinding.a);
        this.owner = ownerAdapter;
        this.binding = itemBinding;
    }
}
