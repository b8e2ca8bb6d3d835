package com.galtenor.xiaogou.data.cloud

import com.google.gson.annotations.SerializedName

/** Token 响应 */
data class TokenResponse(
    @SerializedName("token_type") val tokenType: String? = null,
    @SerializedName("access_token") val accessToken: String? = null,
    @SerializedName("refresh_token") val refreshToken: String? = null,
    @SerializedName("expires_in") val expiresIn: Long = 0,
    val sub: String? = null
)
