/*
 * Sealed root of gate results, so callers can match every outcome exhaustively.
 */
package com.galtenor.xiaogou.data.member

sealed class GateStatus
