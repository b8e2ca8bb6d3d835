/*
 * Keeps a ItemCapitalAccountBinding binding and its owning CapitalRowAdapter,
 * passing the binding's a field, cast to LinearLayout, to the superclass constructor.
 */
package com.galtenor.xiaogou.ui.capital;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.galtenor.xiaogou.databinding.ItemCapitalAccountBinding;

public final class CapitalDatePickerViewHolder extends RecyclerView.ViewHolder {

    public final ItemCapitalAccountBinding binding;
    public final CapitalRowAdapter owner;

    public CapitalDatePickerViewHolder(CapitalRowAdapter ownerAdapter, ItemCapitalAccountBinding itemBinding) {
        super(itemBinding.rootView);
        this.owner = ownerAdapter;
        this.binding = itemBinding;
    }
}
