/*
 * Passes the binding's root, cast to LinearLayout, to RecyclerView.ViewHolder and keeps the binding for
 * later access.
 */
package com.galtenor.xiaogou.ui.add;

import android.animation.ValueAnimator;
import android.widget.LinearLayout;

import app.listeners.CollabLedgerDao;

import androidx.recyclerview.widget.RecyclerView;

public final class CategoryViewHolder extends RecyclerView.ViewHolder {
  public final CollabLedgerDao ledgerDao;
  /**
   * Starts null, and nothing in this class assigns or cancels it.
   */
  public ValueAnimator animator;

  public CategoryViewHolder(CollabLedgerDao ledgerDao) {
    super((LinearLayout) ledgerDao.root);
    this.ledgerDao = ledgerDao;
  }
}
