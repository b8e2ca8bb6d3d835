/*
 * Keeps an M0.c_2 binding, passing its b field cast to LinearLayout to the superclass constructor.
 */
package com.galtenor.xiaogou.ui.budget;

import android.widget.LinearLayout;

import b0.v0;

public final class BudgetItemViewHolder extends v0 {

    public final M0.c_2 binding;

    public BudgetItemViewHolder(M0.c_2 itemBinding) {
        super((LinearLayout) itemBinding.b);
        this.binding = itemBinding;
    }
}
