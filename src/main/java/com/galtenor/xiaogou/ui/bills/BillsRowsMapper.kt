/*
 * Takes each PagingData emitted upstream, turns its bills into list rows through vm.toRow with the
 * category-name map and the scopeIsAll flag, and emits the result downstream.
 */
package com.galtenor.xiaogou.ui.bills

import androidx.paging.PagingData
import kotlinx.coroutines.flow.FlowCollector

/**
 * 把上游的分页数据逐项映射为账单列表行（用到分类名表与是否显示全部范围），再交给下游。
 */
class BillsRowsMapper(
    val downstream: FlowCollector<Any?>,
    val vm: BillsListViewModel,
    val catNames: Map<String, String>,
    val scopeIsAll: Boolean,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val paged: Any =
            androidx.paging.n_2.f(value as PagingData<Any?>) { bill ->
                vm.toRow(bill, catNames, scopeIsAll)
            }
        downstream.emit(paged)
    }
}
