package com.galtenor.xiaogou.data.cloud

/** 可用支付渠道 */
data class PayChannelInfo(
    val channel: String,
    val name: String,
    val available: Boolean
)
