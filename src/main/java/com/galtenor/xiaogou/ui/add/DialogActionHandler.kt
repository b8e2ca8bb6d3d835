/*
 * Handles confirm and menu clicks for several dialogs, taking four untyped arguments whose meaning
 * and order depend on the action code. Each branch casts them back, so a caller passing them in
 * another order fails with ClassCastException at click time. Action 0 completes
 * AddRecordFragment's custom date dialog, while the others act on a StatisticsFragment ledger and
 * refresh its data afterwards. The group-menu branch opens either a rename prompt or a delete
 * confirmation that is handled by the budget package's DialogActionListener.
 */
package com.galtenor.xiaogou.ui.add

import android.content.Context
import android.content.DialogInterface
import android.widget.EditText
import android.widget.NumberPicker
import com.google.android.gms.internal.mlkit_vision_common.q3
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.galtenor.xiaogou.ui.statistics.RecorderStat as LedgerInfo
import com.galtenor.xiaogou.ui.statistics.StatisticsFragment
import java.util.Calendar

/**
 * A generic [DialogInterface.OnClickListener] used for:
 *  - 0: Date picker confirm
 *  - 1: Reset an entry's amount to zero from StatisticsFragment
 *  - 2: Save an entered amount from StatisticsFragment
 *  - default: Group rename/delete menu from StatisticsFragment
 */
class DialogActionHandler(
    private val firstArg: Any,
    private val secondArg: Any,
    private val thirdArg: Any,
    private val fourthArg: Any,
    private val action: Int
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (action) {
            0 -> {
                // Date picker confirm
                val fragment = firstArg as AddRecordFragment
                val yearPicker = secondArg as NumberPicker
                val monthPicker = thirdArg as NumberPicker
                val dayPicker = fourthArg as NumberPicker
                val cal = Calendar.getInstance()
                // The picker's month of 1 to 12 goes back to Calendar's zero-based month, so 3
                // becomes 2.
                cal.set(yearPicker.value, monthPicker.value - 1, dayPicker.value)
                fragment.selectedDate = AddRecordFragment.isoDateFormat.format(cal.time)
                fragment.binding!!.dateText.setText(AddRecordFragment.formatDisplayDate(fragment.selectedDate))
            }
            1 -> {
                val context = firstArg as Context
                val ledgerId = secondArg as String
                val info = thirdArg as LedgerInfo
                val fragment = fourthArg as StatisticsFragment
                // Passes 0.0 as the amount for info.id, then reloads the fragment so the change
                // shows.
                q3.e(context, ledgerId, info.creatorId, 0.0)
                fragment.refreshData()
            }
            2 -> {
                val input = firstArg as EditText
                val fragment = secondArg as StatisticsFragment
                val context = thirdArg as Context
                val ledgerId = fourthArg as String
                // Trimmed text that does not parse as a Double, including an empty field, shows a
                // toast and writes nothing.
                val amount = input.text.toString().trim().toDoubleOrNull()
                if (amount == null) {
                    fragment.showToast("请输入有效金额")
                } else {
                    q3.d(context, ledgerId, amount)
                    fragment.refreshData()
                }
            }
            else -> {
                // Group rename / delete
                val fragment = firstArg as StatisticsFragment
                val groupName = secondArg as String
                val context = thirdArg as Context
                val ledgerId = fourthArg as String
                // Row 0 is rename; any other row is treated as delete.
                when (which) {
                    // The callback receives the new name, and the old groupName identifies which
                    // group to rename.
                    0 -> fragment.showEditDialog("重命名分组", "新的分组名称", groupName) { name ->
                        fragment.renameGroup(ledgerId, groupName, name)
                    }
                    else -> {
                        MaterialAlertDialogBuilder(context).apply {
                            setTitle("删除分组「$groupName」")
                            setMessage("组内成员会回到「未分组」，成员流水不受影响。")
                            setPositiveButton(
                                "删除",
                                com.galtenor.xiaogou.ui.budget.DialogActionListener(4, fragment, groupName, ledgerId)
                            )
                            setNegativeButton("取消", null)
                        }.show()
                    }
                }
            }
        }
    }
}
