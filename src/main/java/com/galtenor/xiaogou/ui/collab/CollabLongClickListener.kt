/*
 * Handles a long press by kind. Kind 0 passes the image index from an ImageHolder to a
 * CollabAdapter's onImageLongClick, and any other kind hands the ledger to CollabLedgerAdapter.onEdit.
 * Both branches consume the event by returning true.
 */
package com.galtenor.xiaogou.ui.collab

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.galtenor.xiaogou.data.collab.CollabLedger

class CollabLongClickListener(
    private val holder: RecyclerView.Adapter<*>,
    private val data: Any?,
    private val kind: Int
) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        return when (kind) {
            0 -> {
                val a = holder as CollabAdapter
                a.onImageLongClick((data as ImageHolder).bindingAdapterPosition)
                true
            }
            else -> {
                val a = holder as CollabLedgerAdapter
                a.onEdit(data as CollabLedger)
                true
            }
        }
    }
}
