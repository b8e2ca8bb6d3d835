/*
 * Summary of a cloud backup: update time, bill and account counts.
 */
package com.galtenor.xiaogou.data.cloud

data class CloudBackupResult(
    val updatedAt: Long = 0L,
    val billCount: Int = 0,
    val accountCount: Int = 0
)
