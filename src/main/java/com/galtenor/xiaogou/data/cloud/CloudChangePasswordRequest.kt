/*
 * Body of auth/changePassword: the current password and the new one.
 */
package com.galtenor.xiaogou.data.cloud

data class CloudChangePasswordRequest(
    val oldPassword: String,
    val newPassword: String
)
