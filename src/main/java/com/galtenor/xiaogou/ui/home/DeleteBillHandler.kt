/*
 * Removes the bill at a position, then refreshes everything that depends on the list. That covers
 * the count label, the summary from the same shared bills list, d on the BillAdapter in dialogRef
 * when one is set, and the empty view versus the list. The position must be a valid index or
 * removeAt throws. Removing first is what lets the count and summary reflect the deletion.
 */
package com.galtenor.xiaogou.ui.home

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galtenor.xiaogou.data.cloud.CloudVoiceBill
import kotlin.jvm.internal.Ref

class DeleteBillHandler(
    private val bills: ArrayList<CloudVoiceBill>,
    private val countView: TextView,
    private val summaryUpdater: SummaryTextUpdater,
    private val dialogRef: Ref.ObjectRef<BillAdapter?>,
    private val emptyView: TextView,
    private val recyclerView: RecyclerView
) : (Int) -> Unit {
    override fun invoke(position: Int) {
        bills.removeAt(position)
        countView.text = "识别到 ${bills.size} 笔账"
        summaryUpdater()
        dialogRef.element?.notifyDataSetChanged()
        emptyView.visibility = if (bills.isEmpty()) android.view.View.VISIBLE else android.view.View.GONE
        recyclerView.visibility = if (bills.isEmpty()) android.view.View.GONE else android.view.View.VISIBLE
    }
}
