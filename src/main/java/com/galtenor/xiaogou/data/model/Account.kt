/*
 * Holds one account's state as an immutable, serializable value, so changing a balance means
 * making a copy. The current balance is stored apart from initialBalance. statementDay and
 * repayDay default to 0 when not given.
 */
package com.galtenor.xiaogou.data.model

import java.io.Serializable

/**
 * 账户实体
 *
 * @property id 账户ID
 * @property name 账户名称（如"招行储蓄卡"）
 * @property type 账户类型
 * @property balance 当前余额
 * @property initialBalance 初始余额
 * @property iconName 图标名称
 * @property sortIndex 排序索引
 * @property archived 是否已归档
 * @property createdAt 创建时间戳
 */
data class Account(
    val id: Long = 0,
    val name: String,
    val type: String, // 账户类型：wechat, alipay, bank, cash, credit, debt, lend
    val balance: Double,
    val initialBalance: Double,
    val iconName: String,
    val sortIndex: Int = 0,
    val archived: Boolean = false,
    val createdAt: Long = System.currentTimeMillis(),
    val statementDay: Int = 0,
    val repayDay: Int = 0
) : Serializable {
    /**
     * These are plain strings, and the type field is never checked against them, so any other
     * string is accepted.
     */
    companion object {
        // 账户类型常量
        const val TYPE_WECHAT = "wechat"
        const val TYPE_ALIPAY = "alipay"
        const val TYPE_BANK = "bank"
        const val TYPE_CASH = "cash"
        const val TYPE_CREDIT = "credit"
        const val TYPE_DEBT = "debt"
        const val TYPE_LEND = "lend"
    }
}
