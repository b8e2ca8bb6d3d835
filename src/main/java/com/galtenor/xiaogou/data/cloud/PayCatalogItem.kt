package com.galtenor.xiaogou.data.cloud

/**
 * 服务端返回的套餐目录项
 */
data class PayCatalogItem(
    val plan: String,
    val name: String,
    val amountFen: Int,
    val amountYuan: String,
    val days: Int,
    val desc: String
)
