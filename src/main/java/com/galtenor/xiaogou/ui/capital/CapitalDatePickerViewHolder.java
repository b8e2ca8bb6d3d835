/*
 * Keeps a com.google.android.material.datepicker.c_2 binding and its owning CapitalRowAdapter,
 * passing the binding's a field, cast to LinearLayout, to the superclass constructor.
 */
package com.galtenor.xiaogou.ui.capital;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

public final class CapitalDatePickerViewHolder extends RecyclerView.ViewHolder {

    public final com.google.android.material.datepicker.c_2 binding;
    public final CapitalRowAdapter owner;

    public CapitalDatePickerViewHolder(CapitalRowAdapter ownerAdapter, com.google.android.material.datepicker.c_2 itemBinding) {
        super((LinearLayout) itemBinding.a);
        this.owner = ownerAdapter;
        this.binding = itemBinding;
    }
}
