/*
 * Row holder whose item view is the CollabBillDao binding's root cast to LinearLayout; any other
 * root type throws ClassCastException at construction.
 */
package com.galtenor.xiaogou.ui.member;

import android.widget.LinearLayout;

import dao.CollabBillDao;
import recycler.PositionHolder;

public final class MemberLinearViewHolder extends PositionHolder {
    public final CollabBillDao binding;

    public MemberLinearViewHolder(CollabBillDao binding) {
        super((LinearLayout) binding.root);
        this.binding = binding;
    }
}
