/*
 * Keeps a CollabLedgerDao binding and hands its root, cast to LinearLayout, to the RecyclerView.ViewHolder
 * constructor. A root that is not a LinearLayout throws ClassCastException.
 */
package com.galtenor.xiaogou.ui.add;

import android.widget.LinearLayout;

import binding.CollabLedgerBriefBinding;

import androidx.recyclerview.widget.RecyclerView;

public final class PieLegendAdapter extends RecyclerView.ViewHolder {
  public final CollabLedgerBriefBinding binding;

  public PieLegendAdapter(CollabLedgerBriefBinding binding) {
    super((LinearLayout) binding.getRoot());
    this.binding = binding;
  }
}
