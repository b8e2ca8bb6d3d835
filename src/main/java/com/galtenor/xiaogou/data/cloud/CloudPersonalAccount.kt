/*
 * Carries one account's fields; sort index, archive flag and creation time default to zero or
 * false.
 */
package com.galtenor.xiaogou.data.cloud

data class CloudPersonalAccount(
    val localId: Long,
    val name: String,
    val type: String,
    val balance: Double,
    val initialBalance: Double,
    val iconName: String,
    val sortIndex: Int = 0,
    val archived: Boolean = false,
    val createdAt: Long = 0
)
