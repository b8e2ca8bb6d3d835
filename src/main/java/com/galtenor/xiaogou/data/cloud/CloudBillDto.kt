/*
 * One shared-ledger bill as the collab service sends and receives it (pushBill, pullBills).
 */
package com.galtenor.xiaogou.data.cloud

data class CloudBillDto(
    val id: String,
    val ledgerId: String,
    val amount: Double,
    val type: String,
    val category: String,
    val note: String = "",
    val date: String,
    val subCategory: String = "",
    val excludeFromBudget: Boolean = false,
    val createdBy: String,
    val createdByName: String,
    val createdAt: Long = 0L,
    val updatedAt: Long = 0L,
    val payerId: String = "",
    val payerName: String = "",
    val splitDetails: String = "",
    val deleted: Boolean = false
)
