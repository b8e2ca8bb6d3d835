/*
 * Row holder whose item view is the CollabBillDao binding's root cast to LinearLayout; any other
 * root type throws ClassCastException at construction.
 */
package com.galtenor.xiaogou.ui.member;

import android.widget.LinearLayout;

import dao.CollabBillDao;
import androidx.recyclerview.widget.RecyclerView;

public final class MemberLinearViewHolder extends RecyclerView.ViewHolder {
    public final CollabBillDao binding;

    public MemberLinearViewHolder(CollabBillDao binding) {
        super((LinearLayout) binding.root);
        this.binding = binding;
    }
}
