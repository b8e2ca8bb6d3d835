/*
 * View binding of layout item_capital_flow_header: one field per bound view.
 */
package com.galtenor.xiaogou.databinding;

import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;

public final class ItemCapitalFlowHeaderBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final TextView dateText;
    @NonNull
    public final TextView amountText;

    public ItemCapitalFlowHeaderBinding(@NonNull LinearLayout rootView, @NonNull TextView dateText, @NonNull TextView amountText) {
        this.rootView = rootView;
        this.dateText = dateText;
        this.amountText = amountText;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
