/*
 * A ViewPager2 page callback that, on each page selection, refreshes a page-indicator TextView
 * for the collab bill's images (kind 0) or a BillDetailActivity's images.
 */
package com.galtenor.xiaogou.ui.collab;

import android.widget.TextView;

import com.galtenor.xiaogou.ui.detail.BillDetailActivity;

import java.util.ArrayList;

import androidx.viewpager2.widget.ViewPager2;

public final class ItemClickListener extends ViewPager2.OnPageChangeCallback {
    public final int kind;
    public final TextView view;
    public final Object target;

    public ItemClickListener(TextView view, Object target, int kind) {
        super();
        this.kind = kind;
        this.view = view;
        this.target = target;
    }

    @Override
    public final void onPageSelected(int position) {
        // With kind 0, target must be an ArrayList; with any other kind, target must be a
        // BillDetailActivity, or the cast throws ClassCastException.
        switch (this.kind) {
            case 0:
                CollabBillDetailActivity.updatePageIndicator(this.view, (ArrayList) this.target, position);
                return;
            default:
                this.view.setText((position + 1) + "/" + ((BillDetailActivity) this.target).getImagePaths().size());
                return;
        }
    }
}
