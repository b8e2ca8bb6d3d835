/*
 * Keeps an ItemCapitalTrendBinding binding and its owning CapitalRowAdapter, passing the b field cast to
 * LinearLayout to the superclass, and offers a density-based size helper.
 */
package com.galtenor.xiaogou.ui.capital;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.galtenor.xiaogou.databinding.ItemCapitalTrendBinding;

public final class CapitalRowViewHolder extends RecyclerView.ViewHolder {

    public final ItemCapitalTrendBinding binding;
    public final CapitalRowAdapter owner;

    public CapitalRowViewHolder(CapitalRowAdapter ownerAdapter, ItemCapitalTrendBinding itemBinding) {
        super(itemBinding.rootView);
        this.owner = ownerAdapter;
        this.binding = itemBinding;
    }

    /**
     * Multiplies by the display density and truncates toward zero; for example, 10 at density 2.75
     * gives 27.5, which is returned as 27.
     */
    public static int dpToPx(Context context, int i) {
        return (int) (i * context.getResources().getDisplayMetrics().density);
    }
}
