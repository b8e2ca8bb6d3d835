package com.galtenor.xiaogou.data.cloud

import com.google.gson.annotations.SerializedName

/** 云端 parseVoice 函数的返回体。 */
data class CloudVoiceParseResponse(
    val code: String? = null,
    val message: String? = null,
    val text: String? = null,                 // 云端转写结果（可能不给）
    val bill: CloudVoiceBill? = null,         // 单笔
    val bills: List<CloudVoiceBill>? = null,  // 多笔
    @SerializedName("useFallback") val useFallback: Boolean = false
)
