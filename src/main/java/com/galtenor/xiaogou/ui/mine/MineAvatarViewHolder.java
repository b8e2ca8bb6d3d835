/*
 * Holder whose single ImageView is both the item view and the avatar field; no wrapping layout is
 * involved.
 */
package com.galtenor.xiaogou.ui.mine;

import android.widget.ImageView;

import recycler.PositionHolder;

public final class MineAvatarViewHolder extends PositionHolder {
    public final ImageView avatar;

    public MineAvatarViewHolder(ImageView imageView) {
        super(imageView);
        this.avatar = imageView;
    }
}
