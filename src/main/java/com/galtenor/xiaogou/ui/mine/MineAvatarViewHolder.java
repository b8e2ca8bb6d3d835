/*
 * Holder whose single ImageView is both the item view and the avatar field; no wrapping layout is
 * involved.
 */
package com.galtenor.xiaogou.ui.mine;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public final class MineAvatarViewHolder extends RecyclerView.ViewHolder {
    public final ImageView avatar;

    public MineAvatarViewHolder(ImageView imageView) {
        super(imageView);
        this.avatar = imageView;
    }
}
