/*
 * Gives the plan a redemption activates, when it expires, and whether it is lifetime.
 */
package com.galtenor.xiaogou.data.cloud

data class RedeemActivateData(
    val newPlan: String,
    val expiresAt: Long,
    val isLifetime: Boolean
)
