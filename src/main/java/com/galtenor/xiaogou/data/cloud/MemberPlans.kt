/*
 * Holds the plan identifiers, the milestone-to-plan table and the checks built on them; isActiveAt
 * and asFreeIfExpired call isPaid, so changing what counts as paid also changes expiry handling.
 */
package com.galtenor.xiaogou.data.cloud

/**
 * 会员档位与权益相关常量。
 */
object MemberPlans {
    const val FREE = "free"
    const val TRIAL_1DAY = "trial_1day"
    const val MONTHLY = "monthly"
    const val HALF_YEARLY = "half_yearly"
    const val YEARLY = "yearly"
    const val LIFETIME = "lifetime"

    /** 付费档位（不含 free 与试用）。 */
    val PAID_PLANS = listOf(MONTHLY, HALF_YEARLY, YEARLY, LIFETIME)

    /** 里程碑数量对应的档位。 */
    val MILESTONE_MAP =
        mapOf(
            1 to MONTHLY,
            3 to HALF_YEARLY,
            5 to YEARLY,
            // 第10/20个都按终身
            10 to LIFETIME,
            20 to LIFETIME,
        )

    /** 是否为严格意义上的付费档位（非 free）。 */
    fun isPaid(plan: String?): Boolean = plan != null && plan != FREE

    /** 当前 plan 是否已激活（综合 isLifetime 与 expiresAt）。 */
    fun isActive(plan: String?, expiresAt: Long, isLifetime: Boolean, now: Long = System.currentTimeMillis()): Boolean {
        // Any non-null plan except free passes here, including the trial and unknown strings.
        if (!isPaid(plan)) return false
        if (isLifetime) return true
        // Example: monthly with expiresAt 0 and no lifetime flag is inactive.
        return expiresAt > now && expiresAt > 0L
    }

    /**
     * Unknown plan strings fall back to the free label.
     */
    fun displayName(plan: String?): String = when (plan) {
        FREE, null -> "免费用户"
        MONTHLY -> "月会员"
        HALF_YEARLY -> "半年会员"
        YEARLY -> "年会员"
        LIFETIME -> "永久 VIP"
        TRIAL_1DAY -> "1日体验会员"
        else -> "免费用户"
    }
}
