/*
 * Holder whose single ImageView is both the item view and the icon field.
 */
package com.galtenor.xiaogou.ui.mine;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public final class MineIconViewHolder extends RecyclerView.ViewHolder {
    public final ImageView icon;

    public MineIconViewHolder(ImageView imageView) {
        super(imageView);
        this.icon = imageView;
    }
}
