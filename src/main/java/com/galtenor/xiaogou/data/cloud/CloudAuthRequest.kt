/*
 * Username and password credentials sent for cloud authentication.
 */
package com.galtenor.xiaogou.data.cloud

data class CloudAuthRequest(
    val username: String,
    val password: String
)
