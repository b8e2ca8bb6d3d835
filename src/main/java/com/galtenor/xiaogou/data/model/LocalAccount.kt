/*
 * Local login record that keeps a salted password hash; email and cloud user ID default to empty.
 */
package com.galtenor.xiaogou.data.model

data class LocalAccount(
    val id: String,
    val account: String,
    val passwordHash: String,
    val salt: String,
    val email: String = "",
    val createdAt: Long,
    val cloudUserId: String = "" // 关联云端用户ID
)
