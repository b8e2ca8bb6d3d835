package com.galtenor.xiaogou.data.cloud

/** 发给 parseVoice 云函数的请求体。 */
data class CloudVoiceParseRequest(
    val action: String = "parseVoice",
    val text: String = "",
    val audio: String = "",
    val format: String = "mp3"
)
