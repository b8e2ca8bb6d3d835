/*
 * Handles a dialog button click for an amount entry: the trimmed input is parsed as a Double,
 * non-numbers get a toast and stop there, and valid values are passed to q3.e with the ledger ID
 * and the creator ID of ledger.
 */
package com.galtenor.xiaogou.ui.statistics

import android.content.Context
import android.content.DialogInterface
import android.widget.EditText
import com.google.android.gms.internal.mlkit_vision_common.q3

class AmountSaveListener(
    private val amountInput: EditText,
    private val fragment: StatisticsFragment,
    private val context: Context,
    private val ledgerId: String,
    private val ledger: RecorderStat
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // "  12.5 " gives 12.5, while empty or non-numeric text gives null.
        val raw = amountInput.text.toString().trim().toDoubleOrNull()
        if (raw == null) {
            fragment.showToast("请输入有效金额")
            return
        }
        q3.e(
            context,
            ledgerId,
            ledger.creatorId,
            raw
        )
        // Runs only after a valid amount has been handed to q3.e.
        fragment.refreshData()
    }
}
