/*
 * Maps each ledger mode emission to true only when it is COLLABORATIVE and forwards that Boolean
 * downstream.
 */
package com.galtenor.xiaogou.ui.home

import com.galtenor.xiaogou.data.collab.LedgerModeManager.Mode
import kotlinx.coroutines.flow.FlowCollector

class CollaborativeModeFlowCollector(
    private val upstream: FlowCollector<Boolean>
) : FlowCollector<Mode> {
    override suspend fun emit(value: Mode) {
        upstream.emit(value == Mode.COLLABORATIVE)
    }
}
