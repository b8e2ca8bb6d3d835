/*
 * Keeps a bill row's A1.q_2 binding and gives v0 its a field, which must be a LinearLayout.
 */
package com.galtenor.xiaogou.ui.bills;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

public final class BillItemViewHolder extends RecyclerView.ViewHolder {
    public final A1.q_2 binding;

    public BillItemViewHolder(A1.q_2 binding) {
        super((LinearLayout) binding.a);
        this.binding = binding;
    }
}
