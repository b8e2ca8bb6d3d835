package com.galtenor.xiaogou.data.cloud

import com.google.gson.annotations.SerializedName

/**
 * 服务端账本视图。字段名遵循云函数 JSON（`_id` ↔ [id]）。
 */
data class CloudLedgerDto(
    @SerializedName("_id") val id: String,
    val name: String,
    val ownerId: String,
    val ownerName: String,
    val description: String? = "",
    /** 形如 `#B0854F`，未给出时默认为 `#B0854F`。 */
    val color: String? = "#B0854F",
    val monthlyBudget: Double? = 0.0,
    val archived: Boolean? = false,
    val createdAt: Long = 0L,
    val updatedAt: Long = 0L,
)
