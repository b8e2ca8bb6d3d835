/*
 * Supplies several QuickBillsSheet callbacks with one Function1 class; the mode fixed at
 * construction decides how the argument is cast and what happens. Item callbacks send a
 * BillDisplayItem to a local or shared detail screen, to AddRecordActivity as a copy, or to
 * HomeViewModel for deletion. Deletion passes a new instance in the notice mode as its result
 * callback. The list and search modes update the sheet's binding, and every branch returns Unit.
 */
package com.galtenor.xiaogou.ui.home

import com.galtenor.xiaogou.ui.detail.BillDetailActivity

// Mode 0: open bill, 1: copy bill, 2: delete bill, 3: show list, 4: show search label, else: deletion notice.
class BillListCallback : (kotlin.Any?) -> kotlin.Any? {
    private val sheet: com.galtenor.xiaogou.ui.home.QuickBillsSheet
    private val mode: kotlin.Int

    constructor(a: com.galtenor.xiaogou.ui.home.QuickBillsSheet, b: kotlin.Int) {
        mode = b
        sheet = a
    }

    override fun invoke(p1: kotlin.Any?): kotlin.Any {
        return when (mode) {
            0 -> {
                val item = p1 as com.galtenor.xiaogou.ui.home.BillDisplayItem
                sheet.dismiss()
                // Local bills have numeric ids; anything else is a shared bill
                val numericId = item.id.toLongOrNull()
                if (numericId != null) {
                    sheet.startActivity(
                        android.content.Intent(sheet.requireContext(), BillDetailActivity::class.java)
                            .putExtra("bill_id", numericId)
                    )
                } else {
                    sheet.startActivity(
                        android.content.Intent(sheet.requireContext(), com.galtenor.xiaogou.ui.collab.CollabBillDetailActivity::class.java)
                            .putExtra("bill_id", item.id)
                    )
                }
                Unit
            }
            1 -> {
                val item = p1 as com.galtenor.xiaogou.ui.home.BillDisplayItem
                sheet.dismiss()
                val copyId = item.id.toLongOrNull()
                // Only bills with numeric ids can be copied; any other id opens nothing.
                if (copyId != null) {
                    val context = sheet.requireContext()
                    context.startActivity(
                        android.content.Intent(context, com.galtenor.xiaogou.ui.add.AddRecordActivity::class.java)
                            .putExtra("copy_id", copyId)
                    )
                }
                Unit
            }
            2 -> {
                val item = p1 as com.galtenor.xiaogou.ui.home.BillDisplayItem
                sheet.viewModel.deleteBill(
                    item.id,
                    com.galtenor.xiaogou.ui.home.BillListCallback(sheet, 5)
                )
                Unit
            }
            3 -> {
                val filteredItems = p1 as kotlin.collections.List<*>
                sheet.adapter.submitList(filteredItems)
                // The empty label and the list are toggled opposite each other, so exactly one of
                // them is visible.
                sheet.binding.tvQuickExpense.visibility =
                    if (filteredItems.isEmpty()) android.view.View.VISIBLE else android.view.View.GONE
                sheet.binding.rvQuickBills.visibility =
                    if (filteredItems.isNotEmpty()) android.view.View.VISIBLE else android.view.View.GONE
                sheet.binding.tvQuickIncome.text =
                    sheet.getString(com.galtenor.xiaogou.R.string.bills_subtitle_count, filteredItems.size)
                Unit
            }
            4 -> {
                val query = p1 as kotlin.String
                sheet.binding.tvSheetTitle.text =
                    sheet.getString(com.galtenor.xiaogou.R.string.bills_search_label, query)
                Unit
            }
            else -> {
                val record = p1 as com.galtenor.xiaogou.data.model.Transaction?
                if (record != null) {
                    com.google.android.material.snackbar.Snackbar.make(
                        sheet.binding.root,
                        sheet.binding.root.resources.getText(com.galtenor.xiaogou.R.string.bill_list_swipe_deleted),
                        3500
                    ).apply {
                        setAction("撤销", com.galtenor.xiaogou.ui.home.ItemClickListener(sheet, 1, record))
                        show()
                    }
                }
                Unit
            }
        }
    }
}
