/*
 * Starts payments through two SDKs: WeChat Pay through a lazily created API instance, and Alipay
 * through a blocking PayTask run on the IO dispatcher. Failures from either SDK are caught and
 * turned into false or a status string instead of being thrown.
 */
package com.galtenor.xiaogou.data.member

import android.app.Activity
import android.content.Context

import com.alipay.sdk.app.PayTask
import com.galtenor.xiaogou.data.cloud.WechatPayParams
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MemberPaymentManager(private val context: Context) {
    /**
     * Built once, on first use. A blank app id, or any exception during creation or registration,
     * leaves it null.
     */
    private val wxApi: IWXAPI? by lazy {
        runCatching {
            if (WECHAT_APP_ID.isBlank()) {
                null
            } else {
                WXAPIFactory.createWXAPI(context, WECHAT_APP_ID, true).also {
                    it.registerApp(WECHAT_APP_ID)
                }
            }
        }.getOrNull()
    }

    /**
     * Returns false when the API is missing, when WeChat is not installed or when sending throws.
     * Otherwise it returns the result of sendReq.
     */
    fun payWithWechat(params: WechatPayParams): Boolean {
        val api = wxApi ?: return false
        val installed = runCatching { api.isWXAppInstalled }.getOrDefault(false)
        if (!installed) return false
        val req = PayReq().apply {
            appId = params.appId
            partnerId = params.partnerId
            prepayId = params.prepayId
            nonceStr = params.nonceStr
            timeStamp = params.timeStamp
            packageValue = params.packageValue
            sign = params.sign
        }
        return runCatching { api.sendReq(req) }.getOrDefault(false)
    }

    companion object {
        // Empty app id: WeChat pay is not configured.
        private const val WECHAT_APP_ID = ""

        /**
         * Returns the SDK's resultStatus, or UNKNOWN if that key is absent, or PAY_EXCEPTION if
         * the call throws.
         */
        suspend fun payWithAlipay(activity: Activity, orderString: String): String = withContext(Dispatchers.IO) {
            runCatching {
                val result = PayTask(activity).payV2(orderString, true)
                result["resultStatus"] ?: "UNKNOWN"
            }.getOrDefault("PAY_EXCEPTION")
        }
    }
}
