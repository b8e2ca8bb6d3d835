/*
 * Completion callback for a batch action on the bills list: given success and fail counts, it
 * clears the activity's selection, then shows a short toast.
 */
package com.galtenor.xiaogou.ui.bills

import android.widget.Toast
import com.galtenor.xiaogou.R

// 批量操作完成回调：清选中 + Toast
class ResultToastCallback(private val activity: BillsListActivity) : (Int, Int) -> Unit {
    override fun invoke(successCount: Int, failCount: Int) {
        activity.clearSelection()
        // When any item failed, the fail string is appended to the success-count message after a
        // full-width comma. Otherwise only the count message is shown.
        val msg = if (failCount > 0) activity.getString(
            R.string.bills_list_batch_result, successCount) + "，" +
                activity.getString(R.string.bills_list_batch_result_fail)
        else activity.getString(R.string.bills_list_batch_result, successCount)
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
    }
}
