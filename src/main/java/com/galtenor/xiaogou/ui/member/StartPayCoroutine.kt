/*
 * Creates an order for the chosen plan and channel, then routes it. Sandbox orders go to a
 * simulated-payment dialog, "wechat" launches WeChat payment, and every other channel is treated
 * as Alipay. Missing pay parameters, a failed launch or a thrown exception are reported through
 * showOrderFailure with the sheet binding.
 */
package com.galtenor.xiaogou.ui.member

import android.widget.Toast
import com.galtenor.xiaogou.data.member.MemberException
import com.galtenor.xiaogou.data.member.MemberPaymentManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.databinding.FilterDialogBinding

    internal class StartPayCoroutine(
        private val activity: MemberCenterActivity,
        private val plan: String,
        private val channel: String,
        private val sheet: BottomSheetDialog,
        private val sheetBinding: FilterDialogBinding
    ) {
        internal suspend fun run() {
            try {
                val data = activity.memberRepo.createOrder(plan, channel)
                // Both values are recorded on the activity before any branch, so they are set on
                // every path once createOrder succeeds, including the failure paths below.
                activity.pendingOrderId = data.orderNo
                activity.pendingOrderNo = data.orderToken
                if (data.sandbox) {
                    sheet.dismiss()
                    activity.showSandboxDialog(data)
                    return
                }
                // Any channel string other than "wechat" falls through to the Alipay branch.
                if (channel == "wechat") {
                    val wechat = data.payParams?.wechat
                    if (wechat == null) {
                        activity.showOrderFailure(sheetBinding, "微信支付参数缺失，请稍后重试")
                        return
                    }
                    val launched = activity.paymentManager.payWithWechat(wechat)
                    // payWithWechat only reports whether WeChat was launched. On failure the sheet
                    // is left open and the error is shown through its binding.
                    if (launched) {
                        sheet.dismiss()
                        Toast.makeText(activity, "正在等待微信支付结果…", Toast.LENGTH_SHORT).show()
                    } else {
                        activity.showOrderFailure(sheetBinding, "无法调起微信支付：请确认已安装微信并已配置 AppID")
                    }
                } else {
                    val orderString = data.payParams?.alipay?.orderString
                    if (orderString == null) {
                        activity.showOrderFailure(sheetBinding, "支付宝支付参数缺失，请稍后重试")
                        return
                    }
                    // Dismissed before payWithAlipay suspends for its result.
                    sheet.dismiss()
                    val result = MemberPaymentManager.payWithAlipay(activity, orderString)
                    // "9000": paid, "6001": cancelled; anything else is verified against the order
                    when {
                        result == "9000" -> activity.pollAndFinish(data.orderNo, data.orderToken)
                        result == "6001" -> Toast.makeText(activity, "已取消支付", Toast.LENGTH_SHORT).show()
                        else -> {
                            Toast.makeText(activity, "支付未完成，正在核对订单…", Toast.LENGTH_SHORT).show()
                            activity.pollAndFinish(data.orderNo, data.orderToken)
                        }
                    }
                }
            } catch (e: MemberException) {
                // A null message falls back to the generic ordering text. Any other exception is
                // reported as a network error.
                activity.showOrderFailure(sheetBinding, e.message ?: "下单失败，请稍后重试")
            } catch (_: Exception) {
                activity.showOrderFailure(sheetBinding, "网络异常，请稍后重试")
            }
        }
    }
