/*
 * Wraps a single ImageView, handing it to v0 and also exposing it as binding.
 */
package com.galtenor.xiaogou.ui.detail;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public final class DetailImageHolder extends RecyclerView.ViewHolder {
    public final ImageView binding;

    public DetailImageHolder(ImageView itemView) {
        super(itemView);
        this.binding = itemView;
    }
}
