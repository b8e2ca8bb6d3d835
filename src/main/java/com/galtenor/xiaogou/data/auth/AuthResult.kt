package com.galtenor.xiaogou.data.auth

/**
 * 认证结果。
 *
 * @param success   是否成功
 * @param message   提示文本
 * @param account   账号标识
 * @param userId    用户 ID
 * @param notRegistered 账号未注册
 */
data class AuthResult(
    val success: Boolean,
    val message: String = "",
    val userId: String = "",
    val account: String = "",
    val notRegistered: Boolean = false,
)
