package com.galtenor.xiaogou.data.cloud

import com.google.gson.annotations.SerializedName

/** 刷新 Token 请求 */
data class RefreshTokenRequest(
    @SerializedName("grant_type") val grantType: String,
    @SerializedName("refresh_token") val refreshToken: String
)
