/*
 * Row holder that casts binding.a to LinearLayout for the item view and keeps the binding; a
 * non-LinearLayout throws ClassCastException.
 */
package com.galtenor.xiaogou.ui.recurring;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.datepicker.c_2;

public final class RecurringLinearViewHolder extends RecyclerView.ViewHolder {
    public final c_2 binding;

    public RecurringLinearViewHolder(c_2 binding) {
        super((LinearLayout) binding.a);
        this.binding = binding;
    }
}
