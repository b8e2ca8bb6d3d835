package com.galtenor.xiaogou.data.cloud

/** 支付参数（按渠道分） */
data class PayParams(
    val wechat: WechatPayParams? = null,
    val alipay: AlipayPayParams? = null
)
