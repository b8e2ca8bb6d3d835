package com.galtenor.xiaogou.data.cloud

/** 协作接口统一返回体。 */
data class CollabEnvelope<T>(
    val code: String? = null,
    val message: String? = null,
    val data: T? = null
)
