/*
 * Passes the binding's root, cast to LinearLayout, to RecyclerView.ViewHolder and keeps the binding for
 * later access.
 */
package com.galtenor.xiaogou.ui.add;

import android.animation.ValueAnimator;
import android.widget.LinearLayout;

import binding.CollabLedgerBriefBinding;

import androidx.recyclerview.widget.RecyclerView;

public final class CategoryViewHolder extends RecyclerView.ViewHolder {
  public final CollabLedgerBriefBinding binding;
  /**
   * Starts null, and nothing in this class assigns or cancels it.
   */
  public ValueAnimator animator;

  public CategoryViewHolder(CollabLedgerBriefBinding binding) {
    super((LinearLayout) binding.getRoot());
    this.binding = binding;
  }
}
