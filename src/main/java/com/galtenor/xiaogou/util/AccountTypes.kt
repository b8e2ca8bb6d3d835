/*
 * A fixed catalogue of account kinds, split into asset and liability groups. findType searches
 * both groups by type key, and isLiabilityType checks only the liability group.
 */
package com.galtenor.xiaogou.util

import com.galtenor.xiaogou.R

object AccountTypes {
    val assetTypes = listOf(
        CategoryDef("cash", "现金", R.drawable.ic_wallet, R.color.type_cash_fg, "现金"),
        CategoryDef("bank", "储蓄卡", R.drawable.ic_bank, R.color.type_bank_fg, "储蓄卡"),
        CategoryDef("alipay", "支付宝", R.drawable.ic_alipay, R.color.type_alipay_fg, "支付宝"),
        CategoryDef("wechat", "微信", R.drawable.ic_wechat, R.color.type_wechat_fg, "微信钱包"),
        CategoryDef("lend", "借出款", R.drawable.ic_lend, R.color.type_lend_fg, "借出款")
    )

    val liabilityTypes = listOf(
        CategoryDef("credit", "信用卡", R.drawable.ic_credit, R.color.type_credit_fg, "信用卡"),
        CategoryDef("debt", "借入款", R.drawable.ic_debt, R.color.type_debt_fg, "借入款")
    )

    val allTypes: List<CategoryDef> = assetTypes + liabilityTypes

    /**
     * Unknown or empty keys return cash (assetTypes[0]) rather than null; for example,
     * findType("x") gives the "cash" entry.
     */
    fun findType(type: String): CategoryDef = allTypes.firstOrNull { it.type == type } ?: assetTypes[0]

    fun isLiabilityType(type: String): Boolean = liabilityTypes.any { it.type == type }
}
