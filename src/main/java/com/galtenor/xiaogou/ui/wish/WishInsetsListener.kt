/*
 * Keeps the view's top padding at 8dp plus the status-bar inset while leaving the other sides
 * unchanged, and returns the insets unconsumed.
 */
package com.galtenor.xiaogou.ui.wish

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

class WishInsetsListener(
    val activity: SavingGoalActivity
) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
        // The padding is rebuilt from a fixed base rather than added to the current padding, so
        // repeated inset dispatches never stack. With dpToPx(8) = 16 and a 48 px status bar, the
        // top padding is 64.
        v.setPadding(v.paddingLeft, activity.dpToPx(8) + statusBars.top, v.paddingRight, v.paddingBottom)
        return insets
    }
}
