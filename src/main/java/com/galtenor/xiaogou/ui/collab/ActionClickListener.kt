/*
 * Routes a click by kind to a callback or a finish call on the target, after casting target to the
 * type that kind expects, so a mismatched pair fails with ClassCastException on click.
 */
package com.galtenor.xiaogou.ui.collab

import android.view.View

class ActionClickListener(private val kind: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> { (target as () -> Unit).invoke() }
            1 -> { (target as () -> Unit).invoke() }
            2 -> (target as InviteManageSheet).dismiss()
            // onOpen is invoked with null rather than with a ledger.
            3 -> { (target as CollabLedgerAdapter).onOpen.invoke(null) }
            4 -> (target as com.galtenor.xiaogou.ui.collab.OperationLogActivity).finish()
            else -> (target as com.galtenor.xiaogou.ui.collab.SettlementHistoryActivity).finish()
        }
    }
}
