/*
 * Keeps a c_2 binding and casts its field a to MaterialCardView for the v0 constructor; any other
 * view type fails the cast.
 */
package com.galtenor.xiaogou.ui.collab;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.datepicker.c_2;

public final class DatePickerCardHolder extends RecyclerView.ViewHolder {
    public final c_2 binding;

    public DatePickerCardHolder(c_2 binding) {
        super((MaterialCardView) binding.a);
        this.binding = binding;
    }
}
