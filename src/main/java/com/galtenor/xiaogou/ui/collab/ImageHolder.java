/*
 * Uses one ImageView both as the v0 item view and as its binding field.
 */
package com.galtenor.xiaogou.ui.collab;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public final class ImageHolder extends RecyclerView.ViewHolder {
    public final ImageView binding;

    public ImageHolder(ImageView binding) {
        super(binding);
        this.binding = binding;
    }
}
