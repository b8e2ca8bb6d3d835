package app.ledger.model

/**
 * 账单
 */
data class LedgerBill(
    val id: String,
    val amount: Double,
    val type: String,
    val category: String,
    val note: String,
    val date: String,
    val accountName: String,
    val accountId: Long,
    val subCategory: String,
    val excludeFromBudget: Boolean,
    val createdAt: Long,
    val source: Source,
    val creatorName: String,
    val creatorId: String,
    val ledgerId: String,
    val payerName: String,
    val hasImage: Boolean,
    val payerId: String,
    val splitDetails: String,
) {
    /** 账单来源类型：区分个人录入与协作流水 */
    enum class Source { PERSONAL, COLLABORATIVE }
}
