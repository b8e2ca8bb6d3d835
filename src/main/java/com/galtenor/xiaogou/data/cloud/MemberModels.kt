/*
 * Decides whether a cached member status is still active at a given time, and turns an expired
 * paid status into a free copy.
 */
package com.galtenor.xiaogou.data.cloud

/**
 * 已缓存状态在"过期后"视为免费。
 */
fun MemberStatusData.asFreeIfExpired(now: Long = System.currentTimeMillis()): MemberStatusData =
    if (MemberPlans.isPaid(plan) && !isActiveAt(now)) {
        copy(
            plan = MemberPlans.FREE,
            isGrandfathered = false,
            benefits = MemberBenefits(),
            expiresAt = 0L,
        )
    } else {
        this
    }

/**
 * isLifetime alone makes the status active, whatever plan or expiresAt hold.
 */
fun MemberStatusData.isActiveAt(now: Long = System.currentTimeMillis()): Boolean = isLifetime || (MemberPlans.isPaid(plan) && expiresAt > now)
