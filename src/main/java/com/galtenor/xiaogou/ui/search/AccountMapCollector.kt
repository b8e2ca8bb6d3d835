/*
 * Sits between a flow of account lists and a collector of id-to-name maps, reshaping each emitted
 * list before forwarding it.
 */
package com.galtenor.xiaogou.ui.search

import com.galtenor.xiaogou.data.model.Account
import kotlinx.coroutines.flow.FlowCollector

/**
 * 把 List<Account> 转成 id 到名称的 Map<Long, String>，再交给 downstream。
 */
class AccountMapCollector (
    val downstream: FlowCollector<Map<Long, String>>
) : FlowCollector<List<Account>> {
    override suspend fun emit(value: List<Account>) {
        // On duplicate ids the later account's name wins, and an empty list forwards an empty map.
        downstream.emit(
            value.associate { it.id to it.name }
        )
    }
}
