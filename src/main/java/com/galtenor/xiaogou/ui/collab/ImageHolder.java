/*
 * Uses one ImageView both as the v0 item view and as its binding field.
 */
package com.galtenor.xiaogou.ui.collab;

import android.widget.ImageView;

import b0.v0;

public final class ImageHolder extends v0 {
    public final ImageView binding;

    public ImageHolder(ImageView binding) {
        super(binding);
        this.binding = binding;
    }
}
