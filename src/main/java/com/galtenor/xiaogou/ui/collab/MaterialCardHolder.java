/*
 * Keeps a CollabBillDao binding and casts its root to MaterialCardView for the v0 constructor;
 * other root types fail the cast.
 */
package com.galtenor.xiaogou.ui.collab;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import cardbinding.CollabBillDao;

public final class MaterialCardHolder extends RecyclerView.ViewHolder {
    public final CollabBillDao binding;

    public MaterialCardHolder(CollabBillDao binding) {
        super((MaterialCardView) binding.root);
        this.binding = binding;
    }
}
