/*
 * Builds a paged query over the transactions table from the current filters and sort choice, binds
 * every parameter in order, and wraps the statement in a BillPagingSource watching that table.
 * Each invoke call makes a fresh SQL string and statement. The bind indices must match the SQL
 * text, and its parameter count grows with the sizes of the selected and matching category id
 * lists.
 */
package com.galtenor.xiaogou.ui.bills

import androidx.room.util.appendPlaceholders
import com.galtenor.xiaogou.data.db.XiaogouDatabase_Impl
import settlement.TransactionDaoImpl
import androidx.room.RoomSQLiteQuery
import app.data.dao.BillPagingSource

/**
 * 账单列表（transactions 表）的分页查询工厂：按日期区间、类型、分类、子分类、关键词筛选，并按所选排序方式排序。
 */
class TransactionsQueryFactory(
    val vm: BillsListViewModel,
    val params: BillsPageParams,
    val filters: BillsFilters,
) : () -> Any {
    override fun invoke(): Any {
        val repo = vm.billRepository
        val type = filters.type
        val matchingCatIds = params.matchingCategoryIds()
        val catIds: List<String> = filters.categoryIds ?: BillsListViewModel.NONE_LIST
        // A null categoryIds turns the multi-category filter off. The flag binds 0, which makes
        // the IN clause's guard true, and catIds falls back to NONE_LIST so the bind loop still
        // has a list.
        val catIdsActive = if (filters.categoryIds != null) 1 else 0
        val sortSql = params.sort.sql
        val dao = repo.transactionDao as TransactionDaoImpl
        val sql = buildString {
            // Each optional filter is written as (? = '' OR column = ?) and gets the same value
            // bound twice, so an empty string turns that filter off and matches every row.
            append(
                """
        SELECT * FROM transactions
        WHERE date BETWEEN ? AND ?
          AND (? = '' OR type = ?)
          AND (? = '' OR category = ?)
          AND (? = 0 OR category IN (""",
            )
            appendPlaceholders(this, catIds.size)
            append("))\n")
            append("          AND (")
            append("?")
            append(" = '' OR subCategory = ")
            append("?")
            append(")")
            append("\n")
            append("          AND (")
            append("?")
            append(" = '' OR note LIKE '%' || ")
            append("?")
            append(" || '%' OR category IN (")
            appendPlaceholders(this, matchingCatIds.size)
            append("))")
            append("\n")
            append("        ORDER BY")
            append("\n")
            // For each row, only the CASE whose number equals the sort value yields a column, and
            // the others yield NULL: 1 sorts by amount descending, 2 by amount ascending, and 0 by
            // date then createdAt descending. The final date and createdAt keys break ties.
            append("          CASE WHEN ")
            append("?")
            append(" = 1 THEN amount END DESC,")
            append("\n")
            append("          CASE WHEN ")
            append("?")
            append(" = 2 THEN amount END ASC,")
            append("\n")
            append("          CASE WHEN ")
            append("?")
            append(" = 0 THEN date END DESC,")
            append("\n")
            append("          CASE WHEN ")
            append("?")
            append(" = 0 THEN createdAt END DESC,")
            append("\n")
            append("          date DESC, createdAt DESC")
            append("\n")
            append("        ")
        }
        // 15 个固定参数，另加两组分类 id 的占位符
        val argCount = catIds.size + 15 + matchingCatIds.size
        // For example, 2 selected ids and 3 matching ids give 20 parameters: ids at 8–9, sub at
        // 10–11, query at 12–13, matching ids at 14–16 and the four sort values at 17–20.
        val statement = RoomSQLiteQuery.acquire(sql, argCount)
        statement.bindString(1, params.start)
        statement.bindString(2, params.end)
        statement.bindString(3, type)
        statement.bindString(4, type)
        statement.bindString(5, filters.category)
        statement.bindString(6, filters.category)
        statement.bindLong(7, catIdsActive.toLong())
        var _argIdx: Int = 8
        for (_item in catIds) {
            statement.bindString(_argIdx, _item)
            _argIdx++
        }
        statement.bindString(8 + catIds.size, filters.sub)
        statement.bindString(9 + catIds.size, filters.sub)
        statement.bindString(10 + catIds.size, filters.query)
        statement.bindString(11 + catIds.size, filters.query)
        var _argIdx_1: Int = 12 + catIds.size
        for (_item_1 in matchingCatIds) {
            statement.bindString(_argIdx_1, _item_1)
            _argIdx_1++
        }
        statement.bindLong(12 + catIds.size + matchingCatIds.size, sortSql.toLong())
        statement.bindLong(13 + catIds.size + matchingCatIds.size, sortSql.toLong())
        statement.bindLong(14 + catIds.size + matchingCatIds.size, sortSql.toLong())
        statement.bindLong(argCount, sortSql.toLong())
        return BillPagingSource(
            statement,
            dao.database as XiaogouDatabase_Impl,
            arrayOf("transactions"),
            1,
        )
    }
}
