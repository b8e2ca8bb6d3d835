/*
 * Minimal v0 subclass that only passes the given item view upward.
 */
package com.galtenor.xiaogou.ui.home;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class HomeViewHolder extends RecyclerView.ViewHolder {
    public HomeViewHolder(View itemView) {
        super(itemView);
    }
}
