/*
 * Runs refreshLedgerDetail and turns any thrown exception into a failed Result.
 */
package com.galtenor.xiaogou.data.collab

internal suspend fun CollabRepository.refreshCurrentLedgerMetaSilently(ledgerId: String): Result<Unit> {
    return runCatching { refreshLedgerDetail(ledgerId) }
}
