/*
 * Maps each emitted account list to an id-to-name map for downstream. If two accounts share an id,
 * the later account's name wins.
 */
package com.galtenor.xiaogou.ui.home

import com.galtenor.xiaogou.data.model.Account
import kotlinx.coroutines.flow.FlowCollector

class AccountNameMapCollector(private val downstream: FlowCollector<Any>) : FlowCollector<List<Account>> {
    override suspend fun emit(value: List<Account>) {
        downstream.emit(value.associate { it.id to it.name })
    }
}
