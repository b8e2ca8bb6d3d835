/*
 * Keeps a CurrencyItemBinding and casts its root to LinearLayout for v0; a root of any other view
 * type fails the cast.
 */
package com.galtenor.xiaogou.ui.capital;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import binding.CurrencyItemBinding;

public final class LinearLayoutHolder extends RecyclerView.ViewHolder {
    public final CurrencyItemBinding binding;

    public LinearLayoutHolder(CurrencyItemBinding binding) {
        super((LinearLayout) binding.getRoot());
        this.binding = binding;
    }
}
