/*
 * Handles the positive button of budget dialogs, with mode choosing the action. Mode 0 saves a
 * monthly amount read from an EditText. Mode 1 clears a period budget and any other mode clears a
 * category budget, both by writing 0.0. Depending on mode, input holds the EditText, a period key
 * string or a CategoryBudget. The secondary constructor wires up the monthly case.
 */
package com.galtenor.xiaogou.ui.budget

import android.content.DialogInterface
import android.widget.EditText
import android.widget.Toast
import androidx.lifecycle.viewModelScope
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.data.collab.LedgerModeManager
import com.galtenor.xiaogou.data.collab.LedgerModeStore
import kotlinx.coroutines.launch

class SetBudgetDialogListener(
    private val activity: BudgetDetailActivity,
    private val input: Any,
    private val mode: Int,          // 0 = set monthly budget, 1 = clear period budget, else clear category budget
) : DialogInterface.OnClickListener {

    /** Convenience constructor for monthly budget dialog */
    constructor(et: EditText, act: BudgetDetailActivity) : this(act, et, 0)

    override fun onClick(d: DialogInterface?, w: Int) {
        when (mode) {
            0 -> {
                val et = input as EditText
                val value = et.text.toString().toDoubleOrNull()
                if (value != null && value > 0) {
                    val model = activity.viewModel
                    // Inside this branch, mode is the current ledger mode from LedgerModeStore and
                    // shadows the constructor field. Collaborative ledgers save through the view
                    // model, and other ledgers save to local preferences.
                    val mode = LedgerModeStore.modeFlow.value
                    if (mode == LedgerModeManager.Mode.COLLABORATIVE) {
                        val ledgerId = LedgerModeStore.ledgerIdFlow.value.ifEmpty { null }
                        if (ledgerId == null) {
                            // A missing ledger id is reported through the view model's
                            // errorMessage, and nothing is saved.
                            model.errorMessage.value =
                                "\u8d26\u672c\u4fe1\u606f\u7f3a\u5931\uff0c\u8bf7\u91cd\u65b0\u8fdb\u5165"
                            return
                        } else {
                            // saveCollabBudget runs in viewModelScope, so the save continues after
                            // the dialog closes and ends with the view model.
                            model.viewModelScope.launch {
                                model.saveCollabBudget(ledgerId, value)
                            }
                        }
                    } else {
                        // Stored as a float under monthly_budget in the settings preferences, then
                        // pushed to monthlyBudget so observers update without rereading
                        // preferences.
                        model.app.getSharedPreferences("settings", 0).edit()
                            .putFloat("monthly_budget", value.toFloat()).apply()
                        model.monthlyBudget.value = value
                    }
                    Toast.makeText(activity, R.string.budget_saved, Toast.LENGTH_SHORT).show()
                }
            }
            1 -> {
                val periodKey = input as String
                activity.viewModel.setPeriodBudget(periodKey, 0.0)
                Toast.makeText(activity, R.string.budget_cleared, Toast.LENGTH_SHORT).show()
            }
            else -> {
                val rank = input as CategoryBudget
                activity.viewModel.setCategoryBudget(rank.categoryId, 0.0)
                // Clearing a category budget shows the budget_saved message rather than
                // budget_cleared.
                Toast.makeText(activity, R.string.budget_saved, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
