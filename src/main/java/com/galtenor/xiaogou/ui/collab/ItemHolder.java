/*
 * Keeps a SummaryItemBinding and passes its root view to the v0 constructor with no cast.
 */
package com.galtenor.xiaogou.ui.collab;

import b0.v0;

import app.databinding.SummaryItemBinding;

public final class ItemHolder extends v0 {
    public final SummaryItemBinding binding;

    public ItemHolder(SummaryItemBinding binding) {
        super(binding.root);
        this.binding = binding;
    }
}
