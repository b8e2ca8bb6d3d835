/*
 * Handles each bill a flow emits for the detail screen. A null bill shows a short toast and closes
 * the activity. Otherwise the bill is stored on the activity before its roles and members are
 * ensured and it is bound.
 */
package com.galtenor.xiaogou.ui.collab

import android.widget.Toast
import com.galtenor.xiaogou.data.collab.CollabBill
import kotlinx.coroutines.flow.FlowCollector

class CollabBillCollector(
    private val activity: CollabBillDetailActivity
) : FlowCollector<CollabBill?> {

    override suspend fun emit(value: CollabBill?) {
        val bill = value
        if (bill == null) {
            Toast.makeText(activity, 2131952016, 0).show()
            activity.finish()
            return
        }
        activity.bill = bill
        CollabBillDetailActivity.ensureRoleAndMembers(activity, bill)
        CollabBillDetailActivity.bindBill(activity, bill)
    }
}
