/*
 * Keeps a SummaryItemBinding together with its owning CapitalRowAdapter, and passes the binding's
 * root view to the v0 constructor.
 */
package com.galtenor.xiaogou.ui.capital;

import androidx.recyclerview.widget.RecyclerView;

import app.databinding.SummaryItemBinding;

public final class SectionHolder extends RecyclerView.ViewHolder {
    public final CapitalRowAdapter parent;
    public final SummaryItemBinding binding;

    public SectionHolder(CapitalRowAdapter parent, SummaryItemBinding binding) {
        super(binding.layout);
        this.parent = parent;
        this.binding = binding;
    }
}
