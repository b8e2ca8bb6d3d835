/*
 * Holder whose single ImageView is both the item view and the icon field.
 */
package com.galtenor.xiaogou.ui.mine;

import android.widget.ImageView;

import recycler.PositionHolder;

public final class MineIconViewHolder extends PositionHolder {
    public final ImageView icon;

    public MineIconViewHolder(ImageView imageView) {
        super(imageView);
        this.icon = imageView;
    }
}
