/*
 * Keeps the u2.t_2 header binding and passes its a field to v0.
 */
package com.galtenor.xiaogou.ui.bills;

import b0.v0;

public final class BillHeaderViewHolder extends v0 {
    public final u2.t_2 binding;

    public BillHeaderViewHolder(u2.t_2 binding) {
        super(binding.a);
        this.binding = binding;
    }
}
