/*
 * Adds the status bar height to a view's top padding when window insets arrive. Kind picks which
 * activity owner is cast to and how many dp of margin are added.
 */
package com.galtenor.xiaogou.ui.capital

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding

class InsetsPaddingListener(val owner: androidx.appcompat.app.AppCompatActivity, val kind: Int) :
    OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        when (kind) {
            0 -> {
                // CapitalActivity：顶部内边距 = 状态栏高度 + 8dp
                val a = owner as CapitalActivity
                val b = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
                // Dp are converted to px by density and truncated. At density 2.75, 8dp gives
                // 22px, so a 63px status bar gives a top padding of 85.
                val paddingPx = (8 * a.resources.displayMetrics.density).toInt()
                view.updatePadding(top = b + paddingPx)
            }
            else -> {
                // CapitalDetailActivity：顶部内边距 = 状态栏高度 + 4dp
                val a = owner as CapitalDetailActivity
                val b = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
                // At density 2.75, 4dp gives 11px after truncation.
                val paddingPx = (4 * a.resources.displayMetrics.density).toInt()
                view.updatePadding(top = b + paddingPx)
            }
        }
        // The insets are returned unconsumed, so child views still receive them.
        return insets
    }
}
