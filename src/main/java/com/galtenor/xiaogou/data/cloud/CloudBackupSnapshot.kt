/*
 * Cloud backup contents with their counts; the defaults form an empty version-1 snapshot.
 */
package com.galtenor.xiaogou.data.cloud

data class CloudBackupSnapshot(
    val updatedAt: Long = 0L,
    val version: Int = 1,
    val billCount: Int = 0,
    val accountCount: Int = 0,
    val bills: List<CloudPersonalBill> = emptyList(),
    val accounts: List<CloudPersonalAccount> = emptyList()
)
