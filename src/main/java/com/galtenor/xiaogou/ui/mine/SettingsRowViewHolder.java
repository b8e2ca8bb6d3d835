/*
 * Settings row holder that uses the MerchantMemoryBinding root as its item view and keeps the
 * binding for reaching child views.
 */
package com.galtenor.xiaogou.ui.mine;

import androidx.recyclerview.widget.RecyclerView;

import app.databinding.MerchantMemoryBinding;

public final class SettingsRowViewHolder extends RecyclerView.ViewHolder {
    public final MerchantMemoryBinding binding;

    public SettingsRowViewHolder(MerchantMemoryBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }
}
