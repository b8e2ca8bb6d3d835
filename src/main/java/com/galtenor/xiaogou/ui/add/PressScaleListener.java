/*
 * Touch feedback that shrinks the touched view to 98% on press and animates it back to full size
 * on release or cancel, each over 120 ms. Both variants behave the same.
 */
package com.galtenor.xiaogou.ui.add;

import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;

/** 按下时缩小视图，抬起或取消时恢复原大小。 */
public final class PressScaleListener implements View.OnTouchListener {
  public final int variant;

  public PressScaleListener(int i) {
        this.variant = i;
    }

  @Override
  public final boolean onTouch(View view, MotionEvent event) {
    if (this.variant != 0) {
      int action = event.getActionMasked();
      if (action == MotionEvent.ACTION_DOWN) {
          view.animate().scaleX(0.98f).scaleY(0.98f).setDuration(120).start();
      } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
          view.animate().scaleX(1f).scaleY(1f).setDuration(120).start();
      }
      // Returning false leaves the event unconsumed, so the view's own click handling still runs.
      return false;
    }
    SimpleDateFormat format = AddRecordFragment.Companion.getIsoDateFormat();
    int action = event.getActionMasked();
    if (action == MotionEvent.ACTION_DOWN) {
      view.animate().scaleX(0.98f).scaleY(0.98f).setDuration(120).start();
    } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
        view.animate().scaleX(1f).scaleY(1f).setDuration(120).start();
    }
    return false;
  }
}
