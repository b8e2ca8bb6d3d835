/*
 * Body of auth/delete: the account password, confirming the deletion.
 */
package com.galtenor.xiaogou.data.cloud

data class CloudDeleteAccountRequest(
    val password: String
)
