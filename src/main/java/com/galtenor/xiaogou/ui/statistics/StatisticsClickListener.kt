/*
 * Handles taps on a member's statistics card, and action picks one of three flows: choosing a
 * group for the member, editing their monthly expense goal, or opening their bills for the
 * selected month. Every flow first resolves the hosting StatisticsFragment from the adapter. The
 * first two flows need the fragment attached and a non-blank ledger id from getCollabLedgerId, and
 * they hand the saving to separate dialog listeners. The bills flow checks whether the current
 * user may see another member's bills before it starts the list screen.
 */
package com.galtenor.xiaogou.ui.statistics

import android.content.Intent
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Toast
import com.google.android.gms.internal.mlkit_vision_common.q3
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.galtenor.xiaogou.data.collab.LedgerModeStore
import com.galtenor.xiaogou.ui.add.DialogActionHandler
import com.galtenor.xiaogou.ui.bills.BillsListActivity

class StatisticsClickListener(
    val adapter: MonthSummaryAdapter,
    val member: RecorderStat,
    val action: Int
) : View.OnClickListener {
        override fun onClick(v: View) {
            // The host's b must be a StatisticsFragment, or this cast throws ClassCastException on
            // every tap.
            val fragment = adapter.host
            when (action) {
                0 -> {
                    // Returning while the fragment is detached keeps requireContext from throwing.
                    if (!fragment.isAdded) return
                    val ctx = fragment.requireContext()
                    val ledgerId = StatisticsFragment.collabLedgerId
                    // A blank ledger id ends the tap without showing any dialog.
                    if (ledgerId.isBlank()) return

                    val groups = q3.b(ctx, ledgerId)
                    // 下拉选项：未分组 + 现有分组 + 新建分组
                    val items = arrayListOf<String>()
                    // Positions are fixed: 0 is ungrouped, 1 to n are the existing group names in
                    // order, and the last is the create-new entry, so with no groups the list
                    // holds just two items.
                    items.add("未分组")
                    items.addAll(groups.groups)
                    items.add("＋ 新建分组…")

                    val categoryDialogListener = CategoryDialogListener(
                        ctx, ledgerId, member, fragment, items, groups
                    )

                    MaterialAlertDialogBuilder(ctx)
                        .setTitle("${member.creatorName} · 设置分组")
                        .setItems(items.toTypedArray(), categoryDialogListener)
                        .setNegativeButton("取消", null)
                        .show()
                }
                1 -> {
                    if (!fragment.isAdded) return
                    val ctx = fragment.requireContext()
                    val ledgerId = StatisticsFragment.collabLedgerId
                    if (ledgerId.isBlank()) return
                    val density = fragment.resources.displayMetrics.density
                    val input = EditText(ctx).apply {
                        inputType =
                            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                        hint = "月支出上限，如 3000"
                        val cur = member.expenseGoal
                        setText(
                            if (cur > 0) {
                                val v = cur.toLong()
                                if (cur == v.toDouble()) v.toString() else cur.toString()
                            } else {
                                ""
                            }
                        )
                        // Places the cursor after any prefilled amount.
                        setSelection(text.length)
                        textSize = 15f
                    }
                    val box = FrameLayout(ctx).apply {
                        // Converts dp to pixels: at density 2.0 the sides get 48 px and the top
                        // gets 16 px.
                        val pad = (24 * density).toInt()
                        setPadding(pad, (8 * density).toInt(), pad, 0)
                        addView(input)
                    }

                    MaterialAlertDialogBuilder(ctx)
                        .setTitle("${member.creatorName} · 月支出目标")
                        .setView(box)
                        .setPositiveButton(
                            "保存",
                            AmountSaveListener(input, fragment, ctx, ledgerId, member)
                        )
                        .setNeutralButton(
                            "清除目标",
                            DialogActionHandler(
                                ctx, ledgerId, member, fragment, 1
                            )
                        )
                        .setNegativeButton("取消", null)
                        .show()
                }
                else -> {
                    // The selected month becomes a start and end range, which is passed to the
                    // bills list as its filter.
                    val opt = StatisticsViewModel.buildMonthOption(fragment.viewModel.recorderMonthOffset.value)
                    val start = opt.start
                    val end = opt.end
                    val myUserId = LedgerModeStore.userId
                    val isSelf = member.creatorId == myUserId
                    // 非本人卡片：没有查看他人账单的权限时禁止查看
                    if (!isSelf) {
                        val summary = fragment.monthSummary
                        // A summary that has not loaded yet counts as no permission, so other
                        // members' bills stay blocked until it arrives.
                        if (summary == null || !summary.canViewOthers) {
                            Toast.makeText(
                                fragment.requireContext(),
                                "仅账本主或管理员可查看其他成员的账单",
                                Toast.LENGTH_SHORT
                            ).show()
                            return
                        }
                    }
                    // On the user's own card this is the current user id, which equals
                    // member.creatorId there.
                    val targetCreator = if (!isSelf) member.creatorId else myUserId
                    val i = Intent(fragment.requireContext(), BillsListActivity::class.java)
                    i.putExtra("extra_start", start)
                    i.putExtra("extra_end", end)
                    i.putExtra("extra_creator_id", targetCreator)
                    i.putExtra("extra_creator_name", member.creatorName)
                    fragment.startActivity(i)
                }
            }
        }
    }
