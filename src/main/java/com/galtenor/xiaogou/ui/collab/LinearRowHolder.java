/*
 * Keeps an ActivitySettlementBinding together with its owning ShareRankAdapter, and casts the root
 * to LinearLayout for v0; a root of another view type throws ClassCastException.
 */
package com.galtenor.xiaogou.ui.collab;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import rowbinding.ActivitySettlementBinding;

public final class LinearRowHolder extends RecyclerView.ViewHolder {
    public final ShareRankAdapter parent;
    public final ActivitySettlementBinding binding;

    public LinearRowHolder(ShareRankAdapter parent, ActivitySettlementBinding binding) {
        super((LinearLayout) binding.root);
        this.parent = parent;
        this.binding = binding;
    }
}
