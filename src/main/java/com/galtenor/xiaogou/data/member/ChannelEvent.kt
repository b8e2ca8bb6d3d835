/*
 * Holds one coded channel message, timestamped at construction unless a postedAt value is passed.
 */
package com.galtenor.xiaogou.data.member

data class ChannelEvent(
    val channel: String = "wechat",
    val code: Int,
    val message: String,
    val postedAt: Long = System.currentTimeMillis()
) {
    override fun toString(): String =
        "Event(channel=$channel, code=$code, message=$message, postedAt=$postedAt)"
}
