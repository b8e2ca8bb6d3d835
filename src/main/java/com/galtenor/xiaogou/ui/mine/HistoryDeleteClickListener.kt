/*
 * Confirms deletion of learned keywords from a history list, either one entry or all of them. It
 * does this by opening a second confirmation dialog whose positive button hands off to
 * KeywordActionClickListener or SettingsDialogClickListener mode 13.
 */
package com.galtenor.xiaogou.ui.mine

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import android.content.DialogInterface
import com.galtenor.xiaogou.R

// mode 0 : single delete
// mode 1 : clear all
class HistoryDeleteClickListener : DialogInterface.OnClickListener {

    private val activity: SettingsActivity

    private val items: ArrayList<out Pair<String, *>>
    private var mode = 1

    constructor(activity: SettingsActivity, items: ArrayList<out Pair<String, *>>) {
        this.activity = activity
        this.items = items
    }

    /**
     * The two constructors differ only in argument order: passing items first selects mode 0,
     * single delete, while passing activity first keeps mode 1, clear all.
     */
    constructor(items: ArrayList<out Pair<String, *>>, activity: SettingsActivity) : super() {
        this.items = items
        this.activity = activity
        mode = 0
    }

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (mode) {
            0 -> {
                // which is the index of the tapped row, so items must match the list the dialog
                // showed; the pair's first value is the keyword, and the count shown in mode 1 is
                // items.size.
                val keyword = items[which].first
                val dialogBuilder = MaterialAlertDialogBuilder(activity)
                dialogBuilder.setMessage("删除「${keyword}」的学习记录？")
                dialogBuilder.setPositiveButton("删除", KeywordActionClickListener(0, activity, keyword))
                dialogBuilder.setNegativeButton(R.string.skip, null)
                dialogBuilder.show()
            }

            else -> {
                val removeCount = items.size
                val dialogBuilder = MaterialAlertDialogBuilder(activity)
                dialogBuilder.setMessage("确定清空全部 $removeCount 条学习记录？")
                dialogBuilder.setPositiveButton("清空", SettingsDialogClickListener(activity, 13))
                dialogBuilder.setNegativeButton(R.string.skip, null)
                dialogBuilder.show()
            }
        }
    }
}
