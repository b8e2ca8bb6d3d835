/*
 * Holds the order string passed along for an Alipay payment.
 */
package com.galtenor.xiaogou.data.cloud

data class AlipayPayParams(
    val orderString: String
)
