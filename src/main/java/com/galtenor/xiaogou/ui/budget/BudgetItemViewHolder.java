/*
 * Keeps an M0.c_2 binding, passing its b field cast to LinearLayout to the superclass constructor.
 */
package com.galtenor.xiaogou.ui.budget;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

public final class BudgetItemViewHolder extends RecyclerView.ViewHolder {

    public final M0.c_2 binding;

    public BudgetItemViewHolder(M0.c_2 itemBinding) {
        super((LinearLayout) itemBinding.b);
        this.binding = itemBinding;
    }
}
