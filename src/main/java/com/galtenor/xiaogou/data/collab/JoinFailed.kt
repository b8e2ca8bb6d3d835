/*
 * Collaboration event carrying a failure message, printed as Failed(message=...).
 */
package com.galtenor.xiaogou.data.collab

/** 加入失败 */
data class JoinFailed(val message: String) : CollabEvent() {
    override fun toString(): String = "Failed(message=$message)"
}
