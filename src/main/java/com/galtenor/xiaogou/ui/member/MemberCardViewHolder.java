/*
 * Card row holder that casts binding.a to MaterialCardView and passes it to RecyclerView.ViewHolder as the
 * item view, keeping both the binding and the ThemeListAdapter that created it.
 */
package com.galtenor.xiaogou.ui.member;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.datepicker.c_2;

public final class MemberCardViewHolder extends RecyclerView.ViewHolder {
    public final c_2 binding;
    public final ThemeListAdapter owner;

    public MemberCardViewHolder(ThemeListAdapter themeListAdapter, c_2 binding) {
        super((MaterialCardView) binding.a);
        this.owner = themeListAdapter;
        this.binding = binding;
    }
}
