/*
 * Routes dialog button presses for budget and statistics dialogs, with kind choosing the branch.
 * Each branch casts target, owner and extra to the types it expects. The two constructors differ
 * only in parameter order and in typing owner as KeyEvent.Callback in the second. A kind paired
 * with the wrong arguments throws ClassCastException on click. Budget branches check the typed
 * amount before saving, while statistics branches update stored settings or the fragment's view
 * model and then refresh it.
 */
package com.galtenor.xiaogou.ui.budget

import android.content.Context
import android.content.DialogInterface
import android.view.KeyEvent
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.Toast
import com.google.android.gms.internal.mlkit_vision_common.q3
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.ui.statistics.StatisticsFragment
import java.util.Calendar

class DialogActionListener : DialogInterface.OnClickListener {
    private val kind: Int
    private val target: Any
    private val owner: Any
    private val extra: Any

    constructor(kind: Int, target: Any, owner: Any, extra: String) {
        this.kind = kind
        this.target = target
        this.extra = extra
        this.owner = owner
    }

    constructor(target: Any, owner: KeyEvent.Callback, extra: Any, kind: Int) {
        this.kind = kind
        this.target = target
        this.owner = owner
        this.extra = extra
    }

    override fun onClick(d: DialogInterface, w: Int) {
        when (kind) {
            0 -> {
                val et = target as EditText
                val act = owner as BudgetDetailActivity
                val period = extra as String
                // Blank or non-numeric text gives null, and zero or negative amounts are also
                // ignored. In both cases nothing is saved and no toast appears.
                val v = et.text.toString().toDoubleOrNull()
                if (v != null && v > 0) {
                    act.viewModel.setPeriodBudget(period, v)
                    Toast.makeText(act, R.string.budget_saved, Toast.LENGTH_SHORT).show()
                }
            }

            1 -> {
                val et = target as EditText
                val act = owner as BudgetDetailActivity
                val rank = extra as CategoryBudget
                val v = et.text.toString().toDoubleOrNull()
                if (v != null && v > 0) {
                    act.viewModel.setCategoryBudget(rank.categoryId, v)
                    Toast.makeText(act, R.string.budget_saved, Toast.LENGTH_SHORT).show()
                }
            }

            2 -> {
                val ctx = target as Context
                val periodKey = extra as String
                val frag = owner as StatisticsFragment
                // Calls q3.d with the context, the period key and 0.0, then refreshData redraws
                // the fragment.
                q3.d(ctx, periodKey, 0.0)
                frag.refreshData()
            }

            3 -> {
                val frag = target as StatisticsFragment
                val npYear = owner as NumberPicker
                val npMonth = extra as NumberPicker
                val year = npYear.value
                val month = npMonth.value
                val now = Calendar.getInstance()
                // Calendar.MONTH is zero-based while the picker month is one-based, hence month -
                // 1. In the same year, with a current month index of 5 and a picked month of 3,
                // the offset is 0 + (3 - 1 - 5) = -3.
                val newOffset =
                    (year - now.get(Calendar.YEAR)) * 12 + (month - 1 - now.get(Calendar.MONTH))
                // Months after the current one become 0, so the stored offset is never positive.
                frag.viewModel.recorderMonthOffset.value = if (newOffset <= 0) newOffset else 0
            }

            else -> {
                val lk = target as StatisticsFragment
                val key = extra as String
                val gname = owner as String
                val prefs = lk.requireContext()
                val cfg = q3.b(prefs, key)
                // Removes the group name from the group list and drops every member mapped to it.
                // The copied config is then written back through q3.c.
                val newGroups = cfg.groups.filter { it != gname }
                val newMap = cfg.memberGroups.filterValues { it != gname }
                q3.c(
                    prefs, key, cfg.copy(groups = newGroups, memberGroups = newMap)
                )
                // Clears the selection only if it pointed at the deleted group, so refreshData
                // never filters by a group that no longer exists.
                if (lk.selectedGroup == gname) {
                    lk.selectedGroup = null
                }
                lk.refreshData()
            }
        }
    }
}
