/*
 * Pays a sandbox order through the member repository, then polls it to completion; an exception
 * from either step only shows a short failure toast.
 */
package com.galtenor.xiaogou.ui.member

import android.widget.Toast
import com.galtenor.xiaogou.data.cloud.CreateOrderData

    internal class SandboxPaymentCoroutine(
        private val activity: MemberCenterActivity,
        private val order: CreateOrderData
    ) {
        internal suspend fun run() {
            try {
                activity.memberRepo.sandboxPay(order.orderNo)
                // Polling runs only after sandboxPay returns without throwing.
                activity.pollAndFinish(order.orderNo, order.orderToken)
            } catch (_: Exception) {
                Toast.makeText(activity, "模拟支付失败", Toast.LENGTH_SHORT).show()
            }
        }
    }
