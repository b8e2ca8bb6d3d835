/*
 * Acts as a one-argument callback whose meaning depends on mode. Mode 0 takes a payment-history
 * order: PAID opens its receipt, PENDING launches syncPending on the activity's lifecycleScope,
 * and any other status shows statusText in a toast. Any other mode takes a theme key and checks
 * the benefit gate. It applies the theme if the themeSkin benefit is on; otherwise it shows the
 * promo dialog with a fixed theme-skin GateBlock.
 */
package com.galtenor.xiaogou.ui.member

import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.galtenor.xiaogou.data.cloud.OrderItemData
import com.galtenor.xiaogou.data.member.GateBlock
import com.galtenor.xiaogou.data.member.UnlockedBenefit
import com.galtenor.xiaogou.util.ThemeManager
import kotlinx.coroutines.launch

class ThemeOrderCallback(
    private val activity: AppCompatActivity,
    private val mode: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                val order = value as OrderItemData
                val historyActivity = activity as PaymentHistoryActivity
                // Statuses are matched as exact strings, so lowercase or unknown values fall
                // through to the toast.
                when (order.status) {
                    "PAID" -> MemberDialogs.showReceiptDialog(
                        historyActivity,
                        historyActivity.memberRepo,
                        order.orderNo
                    )

                    "PENDING" -> historyActivity.lifecycleScope.launch {
                        // syncPending is a coroutine tied to the history activity's lifecycle, so
                        // it is cancelled if that screen is destroyed.
                        historyActivity.syncPending(order)
                    }

                    else -> Toast.makeText(
                        historyActivity,
                        "订单状态：${order.statusText}",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            else -> {
                val themeKey = value as String
                val memberActivity = activity as MemberCenterActivity
                val b2 = memberActivity.benefitGate
                // A GateBlock is built only when the benefit is off. When it is on, the
                // UnlockedBenefit object is matched by equality in the when below.
                val block = if (b2.getBenefits().themeSkin) UnlockedBenefit else GateBlock(
                    "theme_skin",
                    "会员主题皮肤",
                    "墨与铜为默认主题，远山蓝、深空、星际、银河等会员皮肤为会员专享"
                )
                when (block) {
                    UnlockedBenefit -> ThemeManager.applyTheme(memberActivity, themeKey)
                    is GateBlock -> MemberDialogs.showPromoDialog(memberActivity, block)
                }
            }
        }
    }
}
