/*
 * Minimal v0 subclass that only passes the given item view upward.
 */
package com.galtenor.xiaogou.ui.home;

import android.view.View;

import b0.v0;

public final class HomeViewHolder extends v0 {
    public HomeViewHolder(View itemView) {
        super(itemView);
    }
}
