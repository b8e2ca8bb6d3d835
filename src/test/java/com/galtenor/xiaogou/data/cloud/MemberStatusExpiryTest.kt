package com.galtenor.xiaogou.data.cloud

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MemberStatusExpiryTest {
    private fun status(plan: String, expiresAt: Long, lifetime: Boolean = false) = MemberStatusData(
        plan, expiresAt, lifetime, MemberBenefits(cloudBackup = true), 0, emptyList(), emptyList(), "", false, null
    )

    @Test
    fun expiredPaidPlanIsInactiveAndReadAsFree() {
        val now = 1_000_000L
        val expired = status(MemberPlans.YEARLY, now - 1)
        assertFalse(expired.isActiveAt(now))
        val free = expired.asFreeIfExpired(now)
        assertEquals(MemberPlans.FREE, free.plan)
        assertFalse(free.benefits.cloudBackup)

        val lifetime = status(MemberPlans.LIFETIME, 0L, lifetime = true)
        assertTrue(lifetime.isActiveAt(now))
        assertEquals(lifetime, lifetime.asFreeIfExpired(now))
    }
}
