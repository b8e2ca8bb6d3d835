package com.galtenor.xiaogou.data.cloud

/** 创建订单返回的 data */
data class CreateOrderData(
    val orderNo: String,
    val plan: String,
    val planName: String,
    val amountFen: Int,
    val amountYuan: String,
    val expireAt: Long,
    val orderToken: String,
    val channel: String,
    val sandbox: Boolean = false,
    /** 可选的支付参数。 */
    val payParams: PayParams? = null,
)
