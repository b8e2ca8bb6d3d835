/*
 * Exception that carries a string code next to its human-readable message.
 */
package com.galtenor.xiaogou.data.member

class MemberException(
    val code: String,
    message: String
) : Exception(message)
