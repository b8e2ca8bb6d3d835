/*
 * Keeps a CollabLedgerDao binding and hands its root, cast to LinearLayout, to the PositionHolder
 * constructor. A root that is not a LinearLayout throws ClassCastException.
 */
package com.galtenor.xiaogou.ui.add;

import android.widget.LinearLayout;

import app.listeners.CollabLedgerDao;

import recycler.PositionHolder;

public final class PieLegendAdapter extends PositionHolder {
  public final CollabLedgerDao binding;

  public PieLegendAdapter(CollabLedgerDao binding) {
    super((LinearLayout) binding.root);
    this.binding = binding;
  }
}
