/*
 * Declares no state of its own and is shared as a single object.
 */
package com.galtenor.xiaogou.data.member

object UnlockedBenefit : GateStatus()
