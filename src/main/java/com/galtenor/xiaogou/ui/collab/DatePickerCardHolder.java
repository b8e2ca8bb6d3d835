/*
 * Keeps a c_2 binding and casts its field a to MaterialCardView for the v0 constructor; any other
 * view type fails the cast.
 */
package com.galtenor.xiaogou.ui.collab;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import app.databinding.ItemCollabLedgerCardBinding;

public final class DatePickerCardHolder extends RecyclerView.ViewHolder {
    public final ItemCollabLedgerCardBinding binding;

    public DatePickerCardHolder(ItemCollabLedgerCardBinding binding) {
        super((MaterialCardView) binding.a);
        this.binding = binding;
    }
}
