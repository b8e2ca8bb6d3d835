/*
 * Turns each emitted account list into an id-to-name map; when two accounts share an id, the later
 * one's name wins.
 */
package com.galtenor.xiaogou.ui.bills

import com.galtenor.xiaogou.data.model.Account
import kotlinx.coroutines.flow.FlowCollector

class AccountMapCollector(
    private val downstream: FlowCollector<Map<Long, String>>
) : FlowCollector<List<Account>> {
    override suspend fun emit(value: List<Account>) {
        downstream.emit(value.associate { it.id to it.name })
    }
}
