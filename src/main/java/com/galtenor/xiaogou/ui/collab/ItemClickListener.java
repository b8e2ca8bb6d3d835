/*
 * An i_2 subclass that, on each c(position) call, refreshes a page-indicator TextView by
 * delegating to one of two updatePageIndicator helpers, chosen by kind.
 */
package com.galtenor.xiaogou.ui.collab;

import android.widget.TextView;

import com.galtenor.xiaogou.ui.detail.BillDetailActivity;

import java.util.ArrayList;

import app.pager.i_2;

public final class ItemClickListener extends i_2 {
    public final int kind;
    public final TextView view;
    public final Object target;

    public ItemClickListener(TextView view, Object target, int kind) {
        this.kind = kind;
        this.view = view;
        this.target = target;
        super();
    }

    @Override
    public final void c(int position) {
        // With kind 0, target must be an ArrayList; with any other kind, target must be a
        // BillDetailActivity, or the cast throws ClassCastException.
        switch (this.kind) {
            case 0:
                CollabBillDetailActivity.updatePageIndicator(this.view, (ArrayList) this.target, position);
                return;
            default:
                BillDetailActivity.updatePageIndicator(this.view, (BillDetailActivity) this.target, position);
                return;
        }
    }
}
