/*
 * Builds a paged query over collab_bills limited to one ledger and to rows with deleted = 0. It
 * then applies optional creator, type, category, sub-category and keyword filters and a sort
 * choice, and wraps the bound statement in a BillPagingSource watching collab_bills. Each invoke
 * call makes a fresh SQL string and statement. The bind indices must match the SQL text, and its
 * parameter count grows with the selected and matching category id lists.
 */
package com.galtenor.xiaogou.ui.bills

import androidx.room.util.appendPlaceholders
import com.galtenor.xiaogou.data.db.XiaogouDatabase_Impl
import bills.CollabBillDao
import androidx.room.RoomSQLiteQuery
import app.data.dao.BillPagingSource

/**
 * 协作账本账单（collab_bills 表）的分页查询工厂：只取当前账本中未删除的账单，
 * 按日期区间、创建人、类型、分类、子分类、关键词筛选，并按所选排序方式排序。
 */
class CollabBillsQueryFactory(
    val vm: BillsListViewModel,
    val params: BillsPageParams,
    val filters: BillsFilters,
) : () -> Any {
    override fun invoke(): Any {
        val repo = vm.collabRepository
        val type = filters.type
        val matchingCatIds = params.matchingCategoryIds()
        val catIds: List<String> = filters.categoryIds ?: BillsListViewModel.NONE_LIST
        // When categoryIds is null the flag binds 0, so the IN guard passes every row, and
        // NONE_LIST stands in so the bind loop still has a list.
        val catIdsActive = if (filters.categoryIds != null) 1 else 0
        val sortSql = params.sort.sql
        val billDao = repo.billDao as CollabBillDao
        val sql = buildString {
            // ledgerId, deleted and the date range always apply. Every other filter uses (? = ''
            // OR column = ?) with one value bound twice, so an empty string turns it off.
            append(
                """
        SELECT * FROM collab_bills
        WHERE ledgerId = ? AND deleted = 0 AND date BETWEEN ? AND ?
          AND (? = '' OR createdBy = ?)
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
            // A non-empty keyword keeps a row when its note contains the keyword or its category
            // is in the matching id list.
            append(" = '' OR note LIKE '%' || ")
            append("?")
            append(" || '%' OR category IN (")
            appendPlaceholders(this, matchingCatIds.size)
            append("))")
            append("\n")
            append("        ORDER BY")
            append("\n")
            // Only the CASE matching the sort value yields a column: 1 sorts by amount descending,
            // 2 by amount ascending, and 0 by date then createdAt descending. The final keys break
            // ties.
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
        // 18 个固定参数，另加两组分类 id 的占位符
        val argCount = catIds.size + 18 + matchingCatIds.size
        // For example, 2 selected ids and 3 matching ids give 23 parameters: ids at 11–12, sub at
        // 13–14, query at 15–16, matching ids at 17–19 and sort values at 20–23.
        val statement = RoomSQLiteQuery.acquire(sql, argCount)
        statement.bindString(1, params.ledgerId)
        statement.bindString(2, params.start)
        statement.bindString(3, params.end)
        statement.bindString(4, filters.creator)
        statement.bindString(5, filters.creator)
        statement.bindString(6, type)
        statement.bindString(7, type)
        statement.bindString(8, filters.category)
        statement.bindString(9, filters.category)
        statement.bindLong(10, catIdsActive.toLong())
        var _argIdx: Int = 11
        for (_item in catIds) {
            statement.bindString(_argIdx, _item)
            _argIdx++
        }
        statement.bindString(11 + catIds.size, filters.sub)
        statement.bindString(12 + catIds.size, filters.sub)
        statement.bindString(13 + catIds.size, filters.query)
        statement.bindString(14 + catIds.size, filters.query)
        var _argIdx_1: Int = 15 + catIds.size
        for (_item_1 in matchingCatIds) {
            statement.bindString(_argIdx_1, _item_1)
            _argIdx_1++
        }
        statement.bindLong(15 + catIds.size + matchingCatIds.size, sortSql.toLong())
        statement.bindLong(16 + catIds.size + matchingCatIds.size, sortSql.toLong())
        statement.bindLong(17 + catIds.size + matchingCatIds.size, sortSql.toLong())
        statement.bindLong(argCount, sortSql.toLong())
        return BillPagingSource(
            statement,
            billDao.database as XiaogouDatabase_Impl,
            arrayOf("collab_bills"),
            0,
        )
    }
}
