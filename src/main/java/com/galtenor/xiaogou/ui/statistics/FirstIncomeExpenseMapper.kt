/*
 * Maps per-type totals to an (income, expense) pair. It takes the first row of each type and uses
 * 0.0 when a type is absent, so an empty list emits (0.0, 0.0).
 */
package com.galtenor.xiaogou.ui.statistics

import app.data.dao.TypeAmount
import kotlinx.coroutines.flow.FlowCollector

internal class FirstIncomeExpenseMapper(private val downstream: FlowCollector<Pair<Double, Double>>) : FlowCollector<List<TypeAmount>> {
    override suspend fun emit(value: List<TypeAmount>) {
        val income = value.firstOrNull { it.type == "income" }?.amount ?: 0.0
        val expense = value.firstOrNull { it.type == "expense" }?.amount ?: 0.0
        downstream.emit(Pair(income, expense))
    }
}
