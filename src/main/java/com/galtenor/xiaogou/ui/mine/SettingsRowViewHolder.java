/*
 * Settings row holder that uses the MerchantMemoryBinding root as its item view and keeps the
 * binding for reaching child views.
 */
package com.galtenor.xiaogou.ui.mine;

import recycler.PositionHolder;

import app.databinding.MerchantMemoryBinding;

public final class SettingsRowViewHolder extends PositionHolder {
    public final MerchantMemoryBinding binding;

    public SettingsRowViewHolder(MerchantMemoryBinding binding) {
        super(binding.root);
        this.binding = binding;
    }
}
