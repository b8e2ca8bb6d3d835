/*
 * Wraps a single ImageView, handing it to v0 and also exposing it as binding.
 */
package com.galtenor.xiaogou.ui.detail;

import android.widget.ImageView;

import b0.v0;

public final class DetailImageHolder extends v0 {
    public final ImageView binding;

    public DetailImageHolder(ImageView itemView) {
        super(itemView);
        this.binding = itemView;
    }
}
