/*
 * When a finger goes down, hands this row's holder to the adapter's pendingHolder if one is set.
 * It returns false so normal click handling still runs.
 */
package com.galtenor.xiaogou.ui.capital

import android.view.MotionEvent
import android.view.View

internal class AccountRowTouchListener(private val owner: CapitalRowAdapter, private val row: CapitalDatePickerViewHolder) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            owner.activeHandler?.invoke(row)
        }
        return false
    }
}
