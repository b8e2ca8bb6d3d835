/*
 * Holds one captured notification: source, title, body, its result, package, timestamp and
 * channel.
 */
package com.galtenor.xiaogou.util

data class NotificationRecord(
    val source: String?,
    val title: String?,
    val body: String,
    val result: String,
    val pkg: String,
    val timeMs: Long,
    val channel: String
) {
    /**
     * Custom toString lists timeMs first.
     */
    override fun toString(): String =
        "Record(timeMs=$timeMs, source=$source, title=$title, body=$body, result=$result, " +
            "pkg=$pkg, channel=$channel)"
}
