package com.galtenor.xiaogou.data.cloud

/** 云端解析返回的账单。 */
data class CloudVoiceBill(
    val amount: Double,
    val type: String,
    val category: String,
    val note: String,
    val date: String? = null // 可空
)
