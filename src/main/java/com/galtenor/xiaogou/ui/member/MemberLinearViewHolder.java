/*
 * Row holder of a payment-history order row; its item view is the binding's root.
 */
package com.galtenor.xiaogou.ui.member;

import app.databinding.ItemCollabMemberBinding;
import androidx.recyclerview.widget.RecyclerView;

public final class MemberLinearViewHolder extends RecyclerView.ViewHolder {
    public final ItemCollabMemberBinding binding;

    public MemberLinearViewHolder(ItemCollabMemberBinding binding) {
        super(binding.root);
        this.binding = binding;
    }
}
