package com.galtenor.xiaogou.data.auth

/** 登录态已过期时抛出。 */
class AuthExpiredException(message: String) : Exception(message)
