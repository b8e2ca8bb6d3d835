/*
 * Dispatches a click by kind. first and second are cast to the pair of types that kind expects,
 * and the call is forwarded to that object. Every kind above 4 takes the last branch, and a wrong
 * pairing fails with ClassCastException when clicked.
 */
package com.galtenor.xiaogou.ui.collab

import android.view.View
import android.widget.EditText
import com.galtenor.xiaogou.data.collab.CollabLedger
import com.galtenor.xiaogou.data.collab.CollabMember
import com.galtenor.xiaogou.data.collab.CollabSettlement
import com.galtenor.xiaogou.data.collab.SettlementItem

class CollabClickListener(
    private val first: Any?,
    private val kind: Int,
    private val second: Any?
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val editText = first as EditText
                val name = second as String
                // Adds an @mention with a trailing space, then moves the cursor to the end so
                // typing continues after it.
                editText.append("@${name} ")
                editText.setSelection(editText.text.length)
            }
            1 -> {
                val dialog = first as CollabColorPickerDialog
                val color = second as String
                // The colour is stored before highlightSelectedColor is called, in the dialog's
                // selectedColor field.
                dialog.selectedColor = color
                dialog.highlightSelectedColor()
            }
            2 -> {
                val adapter = first as CollabLedgerAdapter
                val ledger = second as CollabLedger
                // This branch and the ones below only relay the bound item to the adapter's
                // callback.
                adapter.onOpen(ledger)
            }
            3 -> {
                val adapter = first as CollabMemberLogAdapter
                val log = second as CollabMember
                adapter.listener?.invoke(log)
            }
            4 -> {
                val adapter = first as RecordAdapter
                val item = second as SettlementItem
                adapter.onItemClick?.invoke(item)
            }
            else -> {
                val adapter = first as CollabListAdapter
                val stlm = second as CollabSettlement
                (adapter.items as SettlementDialogHandler).invoke(stlm)
            }
        }
    }
}
