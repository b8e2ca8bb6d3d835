/*
 * Aggregate rows read by position from the transactions and collab_bills summary queries.
 */
package app.data.dao

data class MonthNet(val month: String, val net: Double)

data class TypeAmount(val amount: Double, val total: Double, val count: Int, val type: String)

data class BillRecord(val date: String, val income: Double, val expense: Double)

data class MonthlyTotal(val month: String, val income: Double, val expense: Double)

data class CategoryMonthRow(val month: String, val type: String, val category: String, val total: Double)
