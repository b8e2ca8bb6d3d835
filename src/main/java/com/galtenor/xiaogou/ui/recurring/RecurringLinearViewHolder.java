/*
 * Row holder that casts binding.a to LinearLayout for the item view and keeps the binding; a
 * non-LinearLayout throws ClassCastException.
 */
package com.galtenor.xiaogou.ui.recurring;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.galtenor.xiaogou.databinding.ItemRecurringRuleBinding;

public final class RecurringLinearViewHolder extends RecyclerView.ViewHolder {
    public final ItemRecurringRuleBinding binding;

    public RecurringLinearViewHolder(ItemRecurringRuleBinding binding) {
        super(binding.rootView);
        this.binding = binding;
    }
}
