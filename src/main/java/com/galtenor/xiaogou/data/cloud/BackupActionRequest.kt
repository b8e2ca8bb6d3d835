/*
 * Request body naming a backup action, with an optional personal payload.
 */
package com.galtenor.xiaogou.data.cloud

data class BackupActionRequest(
    val action: String,
    val payload: CloudPersonalPayload? = null
)
