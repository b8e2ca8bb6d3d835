/*
 * Passes the binding's root, cast to LinearLayout, to PositionHolder and keeps the binding for
 * later access.
 */
package com.galtenor.xiaogou.ui.add;

import android.animation.ValueAnimator;
import android.widget.LinearLayout;

import app.listeners.CollabLedgerDao;

import recycler.PositionHolder;

public final class CategoryViewHolder extends PositionHolder {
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
