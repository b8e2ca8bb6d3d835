/*
 * Fetches member status without forcing a refresh, discarding any failure.
 */
package com.galtenor.xiaogou.ui.mine

internal suspend fun SettingsActivity.prefetchMemberStatus() {
    runCatching { memberRepo.getStatus(force = false) }
}
