/*
 * Keeps a bill row's A1.q_2 binding and gives v0 its a field, which must be a LinearLayout.
 */
package com.galtenor.xiaogou.ui.bills;

import android.widget.LinearLayout;

import b0.v0;

public final class BillItemViewHolder extends v0 {
    public final A1.q_2 binding;

    public BillItemViewHolder(A1.q_2 binding) {
        super((LinearLayout) binding.a);
        this.binding = binding;
    }
}
