/*
 * Keeps an r1 binding, passing its a field cast to LinearLayout to the superclass constructor.
 */
package com.galtenor.xiaogou.ui.budget;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import k.r1;

public final class BudgetRowViewHolder extends RecyclerView.ViewHolder {

    public final r1 binding;

    public BudgetRowViewHolder(r1 itemBinding) {
        super((LinearLayout) itemBinding.a);
        this.binding = itemBinding;
    }
}
