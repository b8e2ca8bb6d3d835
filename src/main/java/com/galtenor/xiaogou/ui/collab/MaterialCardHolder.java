/*
 * Keeps a CollabBillDao binding and casts its root to MaterialCardView for the v0 constructor;
 * other root types fail the cast.
 */
package com.galtenor.xiaogou.ui.collab;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import app.databinding.ItemCollabMemberRowBinding;

public final class MaterialCardHolder extends RecyclerView.ViewHolder {
    public final ItemCollabMemberRowBinding binding;

    public MaterialCardHolder(ItemCollabMemberRowBinding binding) {
        super(binding.root);
        this.binding = binding;
    }
}
