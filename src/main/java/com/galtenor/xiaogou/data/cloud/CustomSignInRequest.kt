package com.galtenor.xiaogou.data.cloud

import com.google.gson.annotations.SerializedName

/**
 * 自定义账号体系登录请求体。
 *
 * <p>{@code provider_id} 是序列化后的 JSON 字段名。</p>
 *
 * @property providerId 自定义登录 Provider 的标识
 * @property ticket     登录凭证
 */
data class CustomSignInRequest(
    @SerializedName("provider_id") val providerId: String,
    val ticket: String
)
