/*
 * Card row holder that passes binding.rootView to RecyclerView.ViewHolder as the
 * item view, keeping both the binding and the ThemeListAdapter that created it.
 */
package com.galtenor.xiaogou.ui.member;

import androidx.recyclerview.widget.RecyclerView;

import app.databinding.ItemThemeBinding;

public final class MemberCardViewHolder extends RecyclerView.ViewHolder {
    public final ItemThemeBinding binding;
    public final ThemeListAdapter owner;

    public MemberCardViewHolder(ThemeListAdapter themeListAdapter, ItemThemeBinding binding) {
        super(binding.rootView);
        this.owner = themeListAdapter;
        this.binding = binding;
    }
}
