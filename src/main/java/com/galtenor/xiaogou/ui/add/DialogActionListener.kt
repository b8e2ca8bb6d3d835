/*
 * Routes clicks from AddRecordFragment's dialogs into fragment and view-model changes, picking the
 * branch by the action code fixed at construction and, for list dialogs, by the clicked index.
 * Most branches write a fragment field such as selectedUserId, selectedAccountId or selectedDate,
 * then call the matching update method so the on-screen label follows. The custom-date branch
 * builds a second dialog of three NumberPickers wired to DatePickerChangeListener; its confirm
 * button hands those pickers to DialogActionHandler with action 0, which stores the date. Deletes
 * run as coroutines in the view model's scope and close the activity through a callback.
 */
package com.galtenor.xiaogou.ui.add

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.NumberPicker
import java.util.Calendar

/**
 * A generic [DialogInterface.OnClickListener] that dispatches to different
 * AddRecordFragment callbacks based on the [action] code:
 *
 *  - 0: Confirm delete of the edited collab bill or transaction
 *  - 1: Select collab member
 *  - 2: Clear the note
 *  - 3: Select account
 *  - 4: Select date option (today/yesterday/custom)
 *  - default: Leave after saving (reset form in continuous mode, else finish)
 */
class DialogActionListener(
    private val fragment: AddRecordFragment,
    private val action: Int
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (action) {
            0 -> {
                // Confirm delete: a collab bill takes precedence over a plain transaction
                val model = fragment.viewModel
                // The finish callback is handed to the view model's delete, so the activity closes
                // only when the delete has run, not at the moment of the click.
                val onDeleted: () -> Unit = { fragment.requireActivity().finish() }
                val bill = model.editingCollabBill
                // When neither a collab bill nor a transaction is being edited, the click does
                // nothing and the screen stays open.
                if (bill != null) {
                    // viewModelScope belongs to the view model rather than the dialog, so
                    // dismissing the dialog does not cancel the delete.
                    model.delete(onDeleted)
                } else {
                    val transaction = model.editingTransaction
                    if (transaction != null) {
                        model.delete(onDeleted)
                    }
                }
            }
            1 -> {
                // Select collab member
                val member = fragment.members[which]
                fragment.selectedUserId = member.userId
                fragment.selfName = member.userName
                fragment.updateMemberLabel()
                dialog.dismiss()
            }
            2 -> {
                // Clear the note
                fragment.binding!!.noteInput.setText("")
            }
            3 -> {
                // Select account; index 0 means no account
                fragment.isAccountSelected = true
                // Rows are shifted by one for the leading no-account row: with accounts [A, B],
                // which 2 selects B (accounts[1]) and which 0 stores 0L.
                fragment.selectedAccountId = if (which == 0) 0L else fragment.accounts[which - 1].id
                fragment.updateAccountName()
                dialog.dismiss()
            }
            4 -> {
                // Date selection dialog
                dialog.dismiss()
                // which 0 means today, 1 means yesterday, and any other index opens the custom
                // year/month/day picker.
                when (which) {
                    0 -> {
                        // Today is stored as null rather than as a date string, and its label
                        // comes from formatDisplayDate(null).
                        fragment.selectedDate = null
                        fragment.binding!!.dateText.setText(AddRecordFragment.formatDisplayDate(null))
                    }
                    1 -> {
                        val c = Calendar.getInstance()
                        // Calendar.add carries into month and year, so on the first day of a month
                        // this yields the last day of the previous month.
                        c.add(Calendar.DAY_OF_MONTH, -1)
                        fragment.selectedDate = AddRecordFragment.isoDateFormat.format(c.time)
                        fragment.binding!!.dateText.setText(AddRecordFragment.formatDisplayDate(fragment.selectedDate))
                    }
                    else -> {
                        val current = fragment.selectedDate
                        // Recovers year, zero-based month and day from the stored value so the
                        // picker reopens on it; a value with parts y, m, d gives Triple(y, m - 1,
                        // d), so a month part of 03 becomes 2. Any other shape or a non-numeric
                        // part falls back to today.
                        val parts = if (current != null) {
                            val p = current.split("-")
                            if (p.size == 3) {
                                val y = p[0].toIntOrNull()
                                val m = p[1].toIntOrNull()
                                val d = p[2].toIntOrNull()
                                // The month is shifted down to match Calendar's zero-based MONTH;
                                // the month picker shifts it back up when setting its value.
                                if (y != null && m != null && d != null) Triple(y, m - 1, d) else null
                            } else null
                        } else null

                        val cal = Calendar.getInstance()
                        val (initialYear, initialMonth, initialDay) =
                            parts ?: Triple(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH))

                        val ctx = fragment.requireContext()
                        val container = LinearLayout(ctx).apply {
                            orientation = LinearLayout.HORIZONTAL
                            gravity = Gravity.CENTER
                            setPadding(40, 20, 40, 20)
                        }

                        // Years offered run from 2000 through next year.
                        val maxYear = Calendar.getInstance().get(Calendar.YEAR)
                        val yearPicker = NumberPicker(ctx).apply {
                            minValue = 2000
                            maxValue = maxYear + 1
                            value = initialYear
                            // Blocking descendant focus keeps the picker's inner text field from
                            // taking focus, so no soft keyboard opens and values change only by
                            // scrolling.
                            descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
                        }
                        val monthPicker = NumberPicker(ctx).apply {
                            minValue = 1
                            maxValue = 12
                            value = initialMonth + 1
                            descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
                        }
                        val dayPicker = NumberPicker(ctx).apply {
                            minValue = 1
                            // Starts with 31 days and is narrowed by updateDayPicker once the
                            // listeners are attached.
                            maxValue = 31
                            value = initialDay
                            descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
                        }

                        yearPicker.setOnValueChangedListener(DatePickerChangeListener(yearPicker, monthPicker, dayPicker, 0))
                        monthPicker.setOnValueChangedListener(DatePickerChangeListener(yearPicker, monthPicker, dayPicker, 1))
                        // Run once before showing so the day range fits the initial year and
                        // month; afterwards the year and month listeners keep it in step. The day
                        // picker gets no listener because changing the day never changes the valid
                        // range.
                        AddRecordFragment.updateDayPicker(yearPicker, monthPicker, dayPicker)

                        container.addView(AddRecordFragment.createPickerColumn(ctx, yearPicker, "年"))
                        container.addView(AddRecordFragment.createPickerColumn(ctx, monthPicker, "月"))
                        container.addView(AddRecordFragment.createPickerColumn(ctx, dayPicker, "日"))

                        // Cancel passes null, so backing out keeps the previous selectedDate; only
                        // the positive button writes a new one.
                        AlertDialog.Builder(ctx)
                            .setTitle("选择日期")
                            .setView(container)
                            .setPositiveButton("确定", DialogActionHandler(fragment, yearPicker, monthPicker, dayPicker, 0))
                            .setNegativeButton("取消", null)
                            .show()
                    }
                }
            }
            else -> {
                // Leave after saving
                if (fragment.continuousMode && fragment.editRecordId == null) {
                    // Continuous mode applies only to new records (editRecordId null); editing an
                    // existing record always finishes.
                    fragment.resetForm()
                } else {
                    fragment.requireActivity().finish()
                }
            }
        }
    }
}
