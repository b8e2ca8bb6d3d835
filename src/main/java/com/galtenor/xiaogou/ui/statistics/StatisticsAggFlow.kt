/*
 * Builds the statistics aggregate for a query and streams every recomputed result to the
 * collector. In personal mode, three repository flows and two raw SQL flows are combined into a
 * StatAgg, so a change in any source yields a new aggregate. In collaborative mode, the bills the
 * view model already holds are combined with the ledger's bills over the trend range and reduced
 * by collabStatAgg.
 */
package com.galtenor.xiaogou.ui.statistics

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import com.galtenor.xiaogou.data.collab.LedgerModeManager
import com.galtenor.xiaogou.data.db.XiaogouDatabase_Impl
import settlement.TransactionDaoImpl
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import app.data.dao.TransactionQuery

@Suppress("UNCHECKED_CAST")
private suspend fun FlowCollector<Any?>.emitAggFlow(
    query: AggQuery,
    viewModel: StatisticsViewModel
) {
    when (query.mode) {
        LedgerModeManager.Mode.PERSONAL -> {
            val categoryTotals =
                viewModel.ledgerRepository.getRecentCategories(query.start, query.end, query.accountId)
            val filteredSummaries =
                viewModel.ledgerRepository.getDailySummaries(query.start, query.end, query.accountId, query.categoryFilter)
            // The same summaries with an empty category filter, passed alongside the filtered
            // ones.
            val allSummaries =
                viewModel.ledgerRepository.getDailySummaries(query.start, query.end, query.accountId, emptySet())
            // Monthly income/expense totals over the trend range
            val monthlyTotals = run {
                val dao = viewModel.ledgerRepository.dao as TransactionDaoImpl
                // The first seven characters of the date text form the month key; each CASE counts
                // only one type, so every month yields one row holding both income and expense.
                val sql = """
        SELECT substr(date, 1, 7) AS month,
               COALESCE(SUM(CASE WHEN type = 'income' THEN amount ELSE 0 END), 0) AS income,
               COALESCE(SUM(CASE WHEN type = 'expense' THEN amount ELSE 0 END), 0) AS expense
        FROM transactions
        WHERE date BETWEEN ? AND ? AND (? = 0 OR accountId = ?)
        GROUP BY substr(date, 1, 7)
        """
                val statement = RoomSQLiteQuery.acquire(sql, 4)
                statement.bindString(1, query.trendStart)
                statement.bindString(2, query.trendEnd)
                // The account id is bound twice so that (? = 0 OR accountId = ?) matches every
                // account when it is 0 and only that account otherwise; for example, id 3 keeps
                // rows with accountId 3.
                statement.bindLong(3, query.accountId)
                statement.bindLong(4, query.accountId)
                CoroutinesRoom.createFlow(dao.database as XiaogouDatabase_Impl, false, arrayOf("transactions"), TransactionQuery(dao, statement, 8))
            }
            // Per-category monthly totals over the trend range
            val categoryMonthlyTotals = run {
                val dao = viewModel.ledgerRepository.dao as TransactionDaoImpl
                // Rows group by category, month and type, so a category with both income and
                // expense in one month gives two rows.
                val sql = """
        SELECT category AS category,
               substr(date, 1, 7) AS month,
               type AS type,
               COALESCE(SUM(amount), 0) AS total
        FROM transactions
        WHERE date BETWEEN ? AND ? AND (? = 0 OR accountId = ?)
        GROUP BY category, substr(date, 1, 7), type
        """
                val statement = RoomSQLiteQuery.acquire(sql, 4)
                statement.bindString(1, query.trendStart)
                statement.bindString(2, query.trendEnd)
                statement.bindLong(3, query.accountId)
                statement.bindLong(4, query.accountId)
                CoroutinesRoom.createFlow(dao.database as XiaogouDatabase_Impl, false, arrayOf("transactions"), TransactionQuery(dao, statement, 9))
            }
            // combine waits until all five flows have emitted once, then rebuilds StatAgg from the
            // latest value of each whenever any of them emits.
            emitAll(
                combine(
                    categoryTotals,
                    filteredSummaries,
                    allSummaries,
                    monthlyTotals,
                    categoryMonthlyTotals
                ) { categories, filtered, all, monthly, categoryMonthly ->
                    StatAgg(categories, filtered, all, monthly, categoryMonthly)
                }
            )
        }
        LedgerModeManager.Mode.COLLABORATIVE -> {
            // Either the held bills or this ledger's trend-range bills emitting recomputes the
            // aggregate from both latest values.
            val src = combine(
                viewModel.monthBills,
                viewModel.collabRepository.observeBills(query.ledgerId, query.trendStart, query.trendEnd)
            ) { monthBills, ledgerBills ->
                viewModel.collabStatAgg(query, monthBills, ledgerBills)
            }
            emitAll(src)
        }
    }
}
