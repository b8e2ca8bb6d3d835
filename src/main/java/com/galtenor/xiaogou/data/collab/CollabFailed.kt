/*
 * A CollabState variant that carries only a failure message.
 */
package com.galtenor.xiaogou.data.collab

data class Failed(val message: String) : CollabState()
