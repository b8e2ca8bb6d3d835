package app.ledger.model

/**
 * 周期账单规则
 */
data class RecurringRule(
    val id: String,
    val type: String,
    val category: String,
    val amount: Double,
    val note: String,
    val dayOfMonth: Int,
    val lastExecuted: String,
    val freq: String,
    val interval: Int,
    val weekday: Int,
    val monthOfYear: Int,
    val enabled: Boolean,
)
