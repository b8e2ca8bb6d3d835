/*
 * One member's name, optional group, income, expense, balance and optional goal percent.
 */
package com.galtenor.xiaogou.ui.statistics

data class MemberLine(
    val name: String,
    val group: String?,
    val income: Double,
    val expense: Double,
    val balance: Double,
    val goalPercent: Int?
)
