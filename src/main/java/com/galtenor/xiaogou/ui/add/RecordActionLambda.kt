/*
 * Dispatches a string-valued callback by caseIndex: removing a common note, choosing a category
 * for a label, or renaming a statistics group. The private primary constructor is reached only
 * through the two secondary ones. The Ref-based constructor stores the TextView in owner and the
 * Ref in first, which is the layout branch 1 casts against.
 */
package com.galtenor.xiaogou.ui.add

import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.google.android.gms.internal.mlkit_vision_common.q3
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.ui.home.HomeFragment
import com.galtenor.xiaogou.ui.statistics.StatisticsFragment
import com.galtenor.xiaogou.util.AppUtils
import binding.NoteInputDialogBinding
import kotlin.jvm.internal.Ref
import java.io.Serializable

// 以字符串为参数的回调，按 caseIndex 分派
class RecordActionLambda constructor(
    val caseIndex: Int,
    val owner: Any?,
    val first: Serializable?,
    val second: Any?
) : (Any?) -> Any? {

    constructor(owner: Fragment, first: Serializable, second: Any?, caseIndex: Int) : this(caseIndex, owner, first, second)

    override fun invoke(value: Any?): Any? {
        // value must be a String in every branch, and any other type throws before dispatch.
        val item = value as String
        when (caseIndex) {
            0 -> {
                // 删除一条常用备注并刷新对话框列表
                val fragment = owner as AddRecordFragment
                val adapterRef = first as Ref.ObjectRef<*>
                val dialogBinding = second as NoteInputDialogBinding
                val ctx = fragment.requireContext()
                val orders = AppUtils.loadCommonNotes(ctx)
                // counts is changed and saved only when the note was really in order. Removing an
                // absent note writes nothing, yet the panel still refreshes and the toast still
                // shows.
                if (orders.order.remove(item)) {
                    orders.counts.remove(item)
                    AppUtils.saveCommonNotes(ctx, orders)
                }
                // adapterRef.element must already hold a QuickNoteAdapter, or this cast fails.
                fragment.refreshSubCategoryPanel(dialogBinding, adapterRef.element as SettingsDismissListener)
                Toast.makeText(fragment.requireContext(), R.string.quick_note_removed, Toast.LENGTH_SHORT).show()
            }
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val option = first as Ref.ObjectRef<String>
                // Writing through the Ref makes the chosen category visible to whoever holds the
                // same Ref.
                option.element = item
                HomeFragment.bindCategory(owner as TextView, second as ImageView, item)
            }
            else -> {
                // 重命名分组，并同步成员的分组归属
                val fragment = owner as StatisticsFragment
                val ledgerId = first as String
                val existing = second as String
                val ctx = fragment.requireContext()
                val name = item.trim()
                // Names are compared after trimming, so renaming Food to " Food " counts as
                // unchanged and ends in the error toast.
                if (!name.isBlank() && existing != name) {
                    val cfg = q3.b(ctx, ledgerId)
                    // A name already in groups is rejected. Otherwise every occurrence of existing
                    // is replaced in groups and in the memberGroups values, so members under A
                    // move to B when A is renamed B.
                    if (name !in cfg.groups) {
                        val updatedGroups = cfg.groups.map { if (it == existing) name else it }
                        val updatedMembers = cfg.memberGroups.mapValues { if (it.value == existing) name else it.value }
                        q3.c(ctx, ledgerId, cfg.copy(groups = updatedGroups, memberGroups = updatedMembers))
                        fragment.refreshData()
                        // Returning here skips the toast below, which is reached for blank,
                        // unchanged or duplicate names.
                        return Unit
                    }
                }
                fragment.showToast("名称为空或已存在")
            }
        }
        return Unit
    }

    /**
     * Sets caseIndex to 1 and swaps the arguments so the TextView lands in owner and the Ref in
     * first, matching the casts in branch 1.
     */
    constructor(owner: Ref.ObjectRef<*>, first: TextView, second: ImageView) : this(1, first, owner, second)
}
