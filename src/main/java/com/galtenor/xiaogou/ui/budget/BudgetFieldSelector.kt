/*
 * Picks one numeric field from a CategoryRank. AMOUNT returns the amount, and COUNT or any other
 * field code returns the count converted to Double.
 */
package com.galtenor.xiaogou.ui.budget

class BudgetFieldSelector(private val field: Int) : (CategoryRank) -> Any? {
    override fun invoke(rank: CategoryRank): Any? = when (field) {
        0 -> rank.amount
        else -> rank.count.toDouble()
    }

    companion object {
        @JvmField
        val AMOUNT = BudgetFieldSelector(0)

        @JvmField
        val COUNT = BudgetFieldSelector(1)
    }
}
