/*
 * Gate result for a locked feature, carrying its id, display name and reason text.
 */
package com.galtenor.xiaogou.data.member

data class GateBlock(
    val gateId: String,
    val featureName: String,
    val reason: String
) : GateStatus() {
    override fun toString(): String = "BLOCK(gateId=$gateId, featureName=$featureName, reason=$reason)"
}
