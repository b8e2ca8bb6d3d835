/*
 * Dispatches a dialog button click by mode, casting the untyped target and payload to the types
 * that mode expects, so callers must pair each mode with matching objects or a ClassCastException
 * follows. Mode 0 runs a sandbox payment dialog for a new order, mode 1 closes an order from
 * payment history, and any other mode opens that order's receipt dialog. Suspending work runs on
 * the activity's lifecycleScope, which cancels it when the activity is destroyed.
 */
package com.galtenor.xiaogou.ui.member

import android.content.DialogInterface
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.galtenor.xiaogou.data.cloud.CreateOrderData
import com.galtenor.xiaogou.data.cloud.OrderItemData
import kotlinx.coroutines.launch

class OrderActionListener(
    private val target: AppCompatActivity,
    private val payload: Any?,
    private val mode: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (mode) {
            0 -> {
                val activity = target as MemberCenterActivity
                val order = payload as CreateOrderData
                activity.lifecycleScope.launch { SandboxPaymentCoroutine(activity, order).run() }
            }
            1 -> {
                val activity = target as PaymentHistoryActivity
                val item = payload as OrderItemData
                activity.lifecycleScope.launch { activity.closeOrder(item.orderNo) }
            }
            else -> MemberDialogs.showReceiptDialog(
                target as MemberCenterActivity,
                (target as MemberCenterActivity).memberRepo,
                (payload as OrderItemData).orderNo
            )
        }
    }
}
