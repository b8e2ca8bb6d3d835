/*
 * Routes clicks by an action code and casts its three untyped constructor arguments to whatever
 * that code expects. This lets one class serve keypad digits, the sub-category edit toggle,
 * split-member selection, voice-bill saving and parsing, and category picking. Passing the wrong
 * argument types for a code fails with ClassCastException at click time, not at construction.
 */
package com.galtenor.xiaogou.ui.add

import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import binding.NoteInputDialogBinding
import com.galtenor.xiaogou.data.cloud.CloudVoiceBill
import com.galtenor.xiaogou.data.collab.CollabMember
import com.galtenor.xiaogou.ui.home.HomeFragment
import com.galtenor.xiaogou.util.AppUtils
import com.galtenor.xiaogou.util.CategoryDef2
import java.util.ArrayList
import kotlin.jvm.internal.Ref

class AddRecordDialogListener(
    private val target: Any,
    private val owner: Any,
    private val extra: Any,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> {
                AppUtils.performClickFeedback(target as TextView)
                (owner as AddRecordFragment).appendDigit(extra as String)
            }
            // Edit mode is flipped on the adapter first, then the panel is refreshed, so the
            // refresh sees the new mode.
            1 -> {
                val adapterRef = target as Ref.ObjectRef<*>
                val fragment = owner as AddRecordFragment
                val binding = extra as NoteInputDialogBinding
                val adapter = adapterRef.element as SettingsDismissListener
                adapter.expanded = !adapter.expanded
                adapter.notifyDataSetChanged()
                fragment.refreshSubCategoryPanel(binding, adapterRef.element as SettingsDismissListener)
            }
            2 -> {
                val dialog = target as SplitDialog
                val m = owner as CollabMember
                val adapter = extra as MemberSplitAdapter
                // A member's userId is added to or removed from the selected set on each tap, and
                // the summary is recalculated right away.
                if (dialog.selectedMemberIds.contains(m.userId)) dialog.selectedMemberIds.remove(m.userId)
                else dialog.selectedMemberIds.add(m.userId)
                adapter.notifyDataSetChanged()
                dialog.refreshSplit()
            }
            3 -> {
                val items = target as ArrayList<CloudVoiceBill>
                val fragment = owner as HomeFragment
                val dialog = extra as Dialog
                // Checks run in order: an empty list first, then the first bill with an amount of
                // 0 or less. That bill is reported by 1-based position, so index 2 shows as item
                // 3. The dialog closes and the bills are saved only when both checks pass.
                if (items.isEmpty()) {
                    Toast.makeText(fragment.requireContext(), "暂无账目可保存", Toast.LENGTH_SHORT).show()
                    return
                }
                val invalidIndex = items.indexOfFirst { it.amount <= 0.0 }
                if (invalidIndex >= 0) {
                    Toast.makeText(
                        fragment.requireContext(),
                        "第 ${invalidIndex + 1} 笔还没填金额，请补全后再保存",
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                dialog.dismiss()
                fragment.saveVoiceBills(items)
            }
            4 -> {
                (target as Dialog).dismiss()
                (owner as HomeFragment).parseText(extra as String)
            }
            5 -> {
                val fragment = owner as HomeFragment
                val dialog = extra as Dialog
                // Trimming makes whitespace-only input count as empty, which keeps the dialog
                // open.
                val text = (target as EditText).text.toString().trim()
                if (text.isEmpty()) {
                    Toast.makeText(fragment.requireContext(), "请输入内容", Toast.LENGTH_SHORT).show()
                } else {
                    dialog.dismiss()
                    fragment.parseText(text)
                }
            }
            // 默认：关闭对话框并回调选中的分类
            else -> {
                (target as Dialog).dismiss()
                // owner is cast without a check to a one-argument function. After the dialog
                // closes, it receives the chosen category's name.
                val callback = owner as (String) -> Unit
                callback((extra as CategoryDef2).name)
            }
        }
    }
}
