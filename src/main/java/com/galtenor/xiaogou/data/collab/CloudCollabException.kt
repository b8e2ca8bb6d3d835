/*
 * Exception that pairs a string code with its message text.
 */
package com.galtenor.xiaogou.data.collab

class CloudCollabException(val code: String, message: String) : Exception(message)
