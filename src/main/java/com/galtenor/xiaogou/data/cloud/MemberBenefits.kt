package com.galtenor.xiaogou.data.cloud

/**
 * 会员权益快照。
 */
data class MemberBenefits(
    val cloudBackup: Boolean = false,
    val exportAllCsv: Boolean = false,
    val importCsv: Boolean = false,
    val customCategoryIcon: Boolean = false,
    val customCategoryColor: Boolean = false,
    val advancedStats: Boolean = false,
    val customChart: Boolean = false,
    val smartSuggestion: Boolean = false,
    val themeSkin: Boolean = false,
    val memberSound: Boolean = false,
    val maxPersonalLedgers: Int = 1,
    val maxAccounts: Int = 3,
    val maxBudgets: Int = 5,
    val maxRecurring: Int = 2,
    val maxCollabJoin: Int = 5,
)
