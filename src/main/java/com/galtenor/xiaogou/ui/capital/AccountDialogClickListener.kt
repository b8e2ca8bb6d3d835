/*
 * Reacts to a choice in a list dialog, and mode decides which owner it serves. Mode 0 treats the
 * owner as the transfer sheet and the index as a position in its accounts, then sets the chosen
 * side while keeping from and to different. Any other mode treats the owner as the ledger
 * management screen. There, item 0 opens a rename dialog for the personal ledger, and other items
 * either clear the pinned ledger or switch to the personal ledger and pin it, depending on
 * isPrimary.
 */
package com.galtenor.xiaogou.ui.capital

import android.content.DialogInterface
import android.text.InputFilter
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.galtenor.xiaogou.data.collab.LedgerModeStore
import com.galtenor.xiaogou.ui.collab.CollabConfirmClickListener
import com.galtenor.xiaogou.ui.collab.LedgerManageActivity

internal class AccountDialogClickListener(private val mode: Int, private val owner: Any, private val isPrimary: Boolean) :
    DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        when (mode) {
            0 -> {
                // The index matches accounts because the picker labels are built from that list in
                // the same order.
                val picked = (owner as TransferSheet).accounts[i]
                when {
                    isPrimary -> {
                        owner.fromAccountId = picked.id
                        // Keeps from and to apart. With accounts 1, 2 and 3, from 1 and to 2,
                        // picking 2 as from moves to onto 1, the first other id. If no other
                        // account exists it becomes 0, which the save check rejects.
                        if (owner.toAccountId == picked.id) {
                            owner.toAccountId = owner.accounts.firstOrNull { it.id != picked.id }?.id ?: 0L
                        }
                    }
                    else -> {
                        owner.toAccountId = picked.id
                        if (owner.fromAccountId == picked.id) {
                            owner.fromAccountId = owner.accounts.firstOrNull { it.id != picked.id }?.id ?: 0L
                        }
                    }
                }
                owner.updateAccountLabels()
            }
            else -> {
                val activity = owner as LedgerManageActivity
                when {
                    // This case is tested before isPrimary, so item 0 always opens the rename
                    // dialog.
                    i == 0 -> {
                        val density = activity.getResources().getDisplayMetrics().density
                        val nameInput = EditText(activity).apply {
                            hint = "请输入个人账本名称"
                            setText(LedgerModeStore.personalNameFlow.value)
                            setSelection(getText().length)
                            // Caps the name at 20 characters. The field starts with the current
                            // name and places the cursor at its end.
                            filters = arrayOf(InputFilter.LengthFilter(20))
                            // Padding is given in dp and scaled by density, so 20 at density 3
                            // gives 60 px.
                            val h = (20 * density).toInt()
                            setPadding(h, (16 * density).toInt(), h, (8 * density).toInt())
                        }
                        AlertDialog.Builder(activity).run {
                            setTitle("重命名个人账本")
                            setMessage("新名称将显示在首页左上角与账本列表中，仅自己可见。")
                            setView(nameInput)
                            setPositiveButton("保存", CollabConfirmClickListener(nameInput, 5, activity))
                            setNegativeButton("取消", null)
                            show()
                        }
                    }
                    isPrimary -> {
                        LedgerModeStore.clearPinned()
                        // Rebinds the whole list after the store changes. A Toast duration of 0 is
                        // the value of LENGTH_SHORT.
                        activity.binding.rvLedgers.adapter?.notifyDataSetChanged()
                        Toast.makeText(activity, "已取消默认账本", 0).show()
                    }
                    else -> {
                        LedgerModeStore.switchToPersonal()
                        // The switch runs first so that pinning records the personal mode as the
                        // current one.
                        LedgerModeStore.pinCurrentMode()
                        activity.binding.rvLedgers.adapter?.notifyDataSetChanged()
                        Toast.makeText(activity, "已将个人账本设为默认", 0).show()
                    }
                }
            }
        }
    }
}
