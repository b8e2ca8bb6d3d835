/*
 * Carries one bill's fields; note, image path and subcategory default to empty, account id and
 * creation time to zero, and both flags to false.
 */
package com.galtenor.xiaogou.data.cloud

data class CloudPersonalBill(
    val localId: Long,
    val amount: Double,
    val type: String,
    val category: String,
    val note: String = "",
    val date: String,
    val accountId: Long = 0L,
    val imagePath: String = "",
    val subCategory: String = "",
    val refundable: Boolean = false,
    val excludeFromBudget: Boolean = false,
    val createdAt: Long = 0
)
