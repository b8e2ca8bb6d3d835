package com.galtenor.xiaogou.data.cloud

/**
 * 云函数错误响应体：错误码 `code` 以及可能附带的可读 `message`。
 */
data class CloudErrorBody(
    val code: String? = null,
    val message: String? = null,
)
