/*
 * Keeps a ListItemBinding and passes its root view to the v0 constructor, with no cast.
 */
package com.galtenor.xiaogou.ui.collab;

import b0.v0;

import app.databinding.ListItemBinding;

public final class SummaryHolder extends v0 {
    public final ListItemBinding binding;

    public SummaryHolder(ListItemBinding binding) {
        super(binding.root);
        this.binding = binding;
    }
}
