/*
 * Keeps a u2.u_2 binding and its owning CapitalFlowAdapter, passing the binding's a field to the
 * superclass constructor.
 */
package com.galtenor.xiaogou.ui.capital;

import b0.v0;

public final class CapitalLiabilityViewHolder extends v0 {

    public final u2.u_2 binding;
    public final CapitalFlowAdapter owner;

    public CapitalLiabilityViewHolder(CapitalFlowAdapter ownerAdapter, u2.u_2 itemBinding) {
        super(itemBinding.a);
        this.owner = ownerAdapter;
        this.binding = itemBinding;
    }
}
