package com.galtenor.xiaogou.data.cloud

/**
 * 微信支付参数。
 */
data class WechatPayParams(
    val appId: String,
    val partnerId: String,
    val prepayId: String,
    val nonceStr: String,
    val timeStamp: String,
    val packageValue: String,
    val sign: String,
)
