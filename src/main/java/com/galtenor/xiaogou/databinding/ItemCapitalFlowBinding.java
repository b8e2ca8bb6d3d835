/*
 * View binding of layout item_capital_flow: one field per bound view.
 */
package com.galtenor.xiaogou.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;

public final class ItemCapitalFlowBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final TextView amountText;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final TextView noteText;

    public ItemCapitalFlowBinding(@NonNull LinearLayout rootView, @NonNull ImageView iconView, @NonNull TextView amountText, @NonNull TextView nameText, @NonNull TextView noteText) {
        this.rootView = rootView;
        this.iconView = iconView;
        this.amountText = amountText;
        this.nameText = nameText;
        this.noteText = noteText;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
