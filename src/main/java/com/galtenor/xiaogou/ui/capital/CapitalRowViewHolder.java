/*
 * Keeps an M0.c_2 binding and its owning CapitalRowAdapter, passing the b field cast to
 * LinearLayout to the superclass, and offers a density-based size helper.
 */
package com.galtenor.xiaogou.ui.capital;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

public final class CapitalRowViewHolder extends RecyclerView.ViewHolder {

    public final M0.c_2 binding;
    public final CapitalRowAdapter owner;

    public CapitalRowViewHolder(CapitalRowAdapter ownerAdapter, M0.c_2 itemBinding) {
        super((LinearLayout) itemBinding.b);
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
