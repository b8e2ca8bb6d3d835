/*
 * Tracks whether a sync is running, its last success time, and any error.
 */
package com.galtenor.xiaogou.data.collab

data class SyncState(
    val syncing: Boolean = false,
    val lastSuccessAt: Long = 0L,
    val errorCode: String? = null,
    val errorMessage: String? = null
)
