/*
 * Builds a per-day income and expense summary query for the current ledger mode and forwards its
 * results to the given collector. The personal branch reads the transactions table and the
 * collaborative branch reads collab_bills for one ledger, leaving out deleted rows and allowing a
 * filter on createdBy. Both build the SQL text with one placeholder for each category id, then
 * fill the fixed and list slots in the same order as the placeholders appear. The query object,
 * the table name and the database are passed together, and the flow that comes back is emitted in
 * full.
 */
package com.galtenor.xiaogou.ui.bills

import bills.CollabBillDao
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.util.appendPlaceholders
import com.galtenor.xiaogou.data.collab.CollabUtil
import com.galtenor.xiaogou.data.collab.LedgerModeManager
import com.galtenor.xiaogou.data.db.XiaogouDatabase_Impl
import settlement.TransactionDaoImpl
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import app.data.dao.CollabBillLoader
import app.data.dao.TransactionQuery

class BillsListViewModelFlatMapLatest1(private val viewModel: BillsListViewModel) {
    suspend operator fun invoke(collector: FlowCollector<Any?>, params: BillsPageParams) {
        val filters = params.filters
        val end = params.end
        val start = params.start

        // Both branches select the same date, income and expense columns, so rows have the same
        // shape in either mode.
        val flow = when (params.mode) {
            LedgerModeManager.Mode.PERSONAL -> {
                val repository = viewModel.billRepository
                val type = filters.type
                val matchingIds = params.matchingCategoryIds()
                // A null categoryIds becomes noneList, and hasIds records the null so the SQL
                // guard "? = 0" can turn the IN test off whatever noneList holds.
                val catIds = filters.categoryIds ?: BillsListViewModel.noneList
                val hasIds = filters.categoryIds != null
                val cat = filters.category
                val sub = filters.sub
                val query = filters.query
                // The cast requires the repository's DAO to be TransactionDaoImpl; any other
                // implementation throws ClassCastException.
                val dao = repository.transactionDao as TransactionDaoImpl

                // Each filter has the form (? = '' OR column = ?), so an empty string turns that
                // condition off, which is why each value fills two slots. The search keeps rows
                // whose note contains the query or whose category is in matchingIds. Totals are
                // summed per date, newest first, and COALESCE gives 0 instead of null.
                val builder = CollabUtil.newBuilder("\n        SELECT date AS date,\n               COALESCE(SUM(CASE WHEN type = 'income' THEN amount ELSE 0 END), 0) AS income,\n               COALESCE(SUM(CASE WHEN type = 'expense' THEN amount ELSE 0 END), 0) AS expense\n        FROM transactions\n        WHERE date BETWEEN ? AND ?\n          AND (? = '' OR type = ?)\n          AND (? = '' OR category = ?)\n          AND (? = 0 OR category IN (")
                appendPlaceholders(builder, catIds.size)
                builder.append("))")
                builder.append("\n")
                builder.append("          AND (")
                CollabUtil.appendAll(builder, "?", " = '' OR subCategory = ", "?", ")")
                CollabUtil.appendAll(builder, "\n", "          AND (", "?", " = '' OR note LIKE '%' || ")
                builder.append("?")
                builder.append(" || '%' OR category IN (")
                appendPlaceholders(builder, matchingIds.size)
                CollabUtil.appendAll(builder, "))", "\n", "        GROUP BY date", "\n")
                val sql = builder.append("        ORDER BY date DESC").append("\n").append("        ").toString()

                // There are 11 fixed slots plus both lists. With two category ids and one matching
                // id there are 14: the ids take slots 8–9, sub 10–11, query 12–13, and the
                // matching id 14.
                val stmt = RoomSQLiteQuery.acquire(sql, 11 + catIds.size + matchingIds.size)
                stmt.bindString(1, start)
                stmt.bindString(2, end)
                stmt.bindString(3, type)
                stmt.bindString(4, type)
                stmt.bindString(5, cat)
                stmt.bindString(6, cat)
                // A value of 1 only when categoryIds was non-null, which lets the IN list filter
                // the category.
                stmt.bindLong(7, if (hasIds) 1 else 0)
                var idx = 8
                for (id in catIds) {
                    stmt.bindString(idx++, id)
                }
                // Slots after the category list move by catIds.size, and their order must follow
                // the ? marks in the SQL exactly.
                stmt.bindString(8 + catIds.size, sub)
                stmt.bindString(9 + catIds.size, sub)
                stmt.bindString(10 + catIds.size, query)
                stmt.bindString(11 + catIds.size, query)
                // The matching ids fill the last slots, after both copies of the query.
                var matchIdx = 12 + catIds.size
                for (id in matchingIds) {
                    stmt.bindString(matchIdx++, id)
                }

                // Names the same table that the SQL reads from.
                val tableNames = arrayOf("transactions")
                val callable = TransactionQuery(dao, stmt, 10)
                CoroutinesRoom.createFlow(dao.database as XiaogouDatabase_Impl, false, tableNames, callable)
            }
            LedgerModeManager.Mode.COLLABORATIVE -> {
                val collabRepo = viewModel.collabRepository
                val type = filters.type
                val matchingIds = params.matchingCategoryIds()
                val catIds = filters.categoryIds ?: BillsListViewModel.noneList
                val hasIds = filters.categoryIds != null
                val ledgerId = params.ledgerId
                val cat = filters.category
                val sub = filters.sub
                val query = filters.query
                val filterCreator = filters.creator

                val dao = collabRepo.billDao as CollabBillDao
                // Compared with the personal SQL, this adds the ledgerId match, deleted = 0 and a
                // creator filter ahead of the shared conditions.
                val builder = CollabUtil.newBuilder("\n        SELECT date AS date,\n               COALESCE(SUM(CASE WHEN type = 'income' THEN amount ELSE 0 END), 0) AS income,\n               COALESCE(SUM(CASE WHEN type = 'expense' THEN amount ELSE 0 END), 0) AS expense\n        FROM collab_bills\n        WHERE ledgerId = ? AND deleted = 0 AND date BETWEEN ? AND ?\n          AND (? = '' OR createdBy = ?)\n          AND (? = '' OR type = ?)\n          AND (? = '' OR category = ?)\n          AND (? = 0 OR category IN (")
                appendPlaceholders(builder, catIds.size)
                builder.append("))")
                builder.append("\n")
                builder.append("          AND (")
                CollabUtil.appendAll(builder, "?", " = '' OR subCategory = ", "?", ")")
                CollabUtil.appendAll(builder, "\n", "          AND (", "?", " = '' OR note LIKE '%' || ")
                builder.append("?")
                builder.append(" || '%' OR category IN (")
                appendPlaceholders(builder, matchingIds.size)
                CollabUtil.appendAll(builder, "))", "\n", "        GROUP BY date", "\n")
                val sql = builder.append("        ORDER BY date DESC").append("\n").append("        ").toString()

                // There are 14 fixed slots here. With two category ids and one matching id there
                // are 17: the ids take slots 11–12, sub 13–14, query 15–16, and the matching id
                // 17.
                val stmt = RoomSQLiteQuery.acquire(sql, 14 + catIds.size + matchingIds.size)
                stmt.bindString(1, ledgerId)
                stmt.bindString(2, start)
                stmt.bindString(3, end)
                stmt.bindString(4, filterCreator)
                stmt.bindString(5, filterCreator)
                stmt.bindString(6, type)
                stmt.bindString(7, type)
                stmt.bindString(8, cat)
                stmt.bindString(9, cat)
                stmt.bindLong(10, if (hasIds) 1 else 0)
                var idx = 11
                for (id in catIds) {
                    stmt.bindString(idx++, id)
                }
                stmt.bindString(11 + catIds.size, sub)
                stmt.bindString(12 + catIds.size, sub)
                stmt.bindString(13 + catIds.size, query)
                stmt.bindString(14 + catIds.size, query)
                var matchIdx = 15 + catIds.size
                for (id in matchingIds) {
                    stmt.bindString(matchIdx++, id)
                }

                val tableNames = arrayOf("collab_bills")
                val callable = CollabBillLoader(dao, stmt, 2)
                CoroutinesRoom.createFlow(dao.database as XiaogouDatabase_Impl, false, tableNames, callable)
            }
        }
        // Everything the chosen flow produces goes to the collector, and the call suspends until
        // that flow finishes.
        collector.emitAll(flow)
    }
}
