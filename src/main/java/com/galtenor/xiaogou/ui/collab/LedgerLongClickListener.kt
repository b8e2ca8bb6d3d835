/*
 * Forwards a long press to the adapter's onLongPress and returns true, marking it handled.
 */
package com.galtenor.xiaogou.ui.collab

import android.view.View

class LedgerLongClickListener(
    private val sheet: CollabLedgerAdapter,
) : View.OnLongClickListener {
    override fun onLongClick(it: View): Boolean {
        sheet.onLongPress()
        return true
    }
}
