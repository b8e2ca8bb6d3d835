/*
 * Accepts any dialog button click and returns at once. Both switch branches are empty, so neither
 * index nor which changes what happens.
 */
package com.galtenor.xiaogou;

import android.content.DialogInterface;

/** Dialog button listener that takes no action beyond the dialog's own dismissal. */
public final class PromptClickListener implements DialogInterface.OnClickListener {
  public final int index;

  public PromptClickListener(int i) {
    this.index = i;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    switch (index) {
      case 0:
        // MainActivity dialog
        break;
      default:
        // MemberCenterActivity dialog
        break;
    }
  }
}
