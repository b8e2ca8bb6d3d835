/*
 * Cloud auth reply; every field is nullable and defaults to null.
 */
package com.galtenor.xiaogou.data.cloud

data class CloudAuthResponse(
    val code: String? = null,
    val message: String? = null,
    val ticket: String? = null,
    val uid: String? = null,
    val username: String? = null
)
