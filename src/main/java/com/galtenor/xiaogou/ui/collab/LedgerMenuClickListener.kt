/*
 * Acts on the two-item menu for a collaborative ledger. Index 0 opens the ledger's detail screen.
 * Any other index toggles whether this ledger is the pinned default, and pinned says which way the
 * toggle goes.
 */
package com.galtenor.xiaogou.ui.collab

import android.content.DialogInterface
import android.content.Intent
import android.widget.Toast
import com.galtenor.xiaogou.data.collab.CollabLedger
import com.galtenor.xiaogou.data.collab.LedgerModeStore

class LedgerMenuClickListener(
    private val activity: LedgerManageActivity,
    private val ledger: CollabLedger,
    private val pinned: Boolean,
) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface?, ps: Int) {
        if (ps == 0) {
            val intent = Intent(activity, LedgerDetailActivity::class.java)
            intent.putExtra("ledger_id", ledger.id)
            activity.startActivity(intent)
        } else {
            if (pinned) {
                LedgerModeStore.clearPinned()
                activity.binding.rvLedgers.adapter?.notifyDataSetChanged()
                Toast.makeText(activity, "已取消默认账本", Toast.LENGTH_SHORT).show()
            } else {
                // The ledger is made active before pinCurrentMode is called, because that call is
                // given no ledger id of its own.
                LedgerModeStore.switchToCollaborative(ledger.id)
                LedgerModeStore.pinCurrentMode()
                activity.binding.rvLedgers.adapter?.notifyDataSetChanged()
                Toast.makeText(activity, "已将「${ledger.name}」设为默认账本", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
