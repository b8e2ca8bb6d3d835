/*
 * View binding of layout item_capital_trend: one field per bound view.
 */
package com.galtenor.xiaogou.databinding;

import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;

public final class ItemCapitalTrendBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final LinearLayout layoutBars;
    @NonNull
    public final TextView tvTrendAssets;
    @NonNull
    public final TextView tvTrendDebts;
    @NonNull
    public final TextView tvTrendNet;
    @NonNull
    public final TextView tvTrendMonth;

    public ItemCapitalTrendBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layoutBars, @NonNull TextView tvTrendAssets, @NonNull TextView tvTrendDebts, @NonNull TextView tvTrendNet, @NonNull TextView tvTrendMonth) {
        this.rootView = rootView;
        this.layoutBars = layoutBars;
        this.tvTrendAssets = tvTrendAssets;
        this.tvTrendDebts = tvTrendDebts;
        this.tvTrendNet = tvTrendNet;
        this.tvTrendMonth = tvTrendMonth;
    }
}
