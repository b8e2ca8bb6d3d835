/*
 * A zero-argument callback whose kind picks the action. Kind 0 passes a subcategory name to the
 * adapter's onCategoryClick, and kind 1 passes a bill id to onDetailClick. Any other kind opens a
 * group menu on the statistics fragment. A null adapter callback means nothing happens.
 */
package com.galtenor.xiaogou.ui.statistics

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.galtenor.xiaogou.ui.add.DialogActionHandler

internal class StatisticsActionLambda(
    private val owner: Any,
    private val kind: Int,
    private val payload: Any
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                val adapter = owner as CategoryStatsAdapter
                val key = payload as SubCategoryItem
                adapter.onCategoryClick?.invoke(key.name)
            }
            1 -> {
                val adapter = owner as CategoryStatsAdapter
                val bill = payload as CategoryBill
                adapter.onDetailClick?.invoke(bill.id)
            }
            else -> {
                val fragment = owner as StatisticsFragment
                val categoryName = payload as String
                val ctx = fragment.requireContext()
                val leaderId = StatisticsFragment.collabLedgerId
                // A blank ledger id from getCollabLedgerId shows no menu. Otherwise the rename and
                // delete choices go to DialogActionHandler with kind 3.
                if (leaderId.isNotBlank()) {
                    val builder = MaterialAlertDialogBuilder(ctx)
                    builder.setTitle("分组：$categoryName")
                    builder.setItems(
                        arrayOf<CharSequence>("重命名分组", "删除分组"),
                        DialogActionHandler(fragment, categoryName, ctx, leaderId, 3)
                    )
                    builder.setNegativeButton("取消", null)
                    builder.show()
                }
            }
        }
    }
}
