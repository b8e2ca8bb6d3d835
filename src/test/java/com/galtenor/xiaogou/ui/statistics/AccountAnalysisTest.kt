package com.galtenor.xiaogou.ui.statistics

import app.ledger.model.LedgerBill
import com.galtenor.xiaogou.data.model.Account
import com.galtenor.xiaogou.data.model.Transaction
import com.google.android.gms.internal.mlkit_vision_common.o4
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Per-account analysis of the statistics tab: expense shares per account and per category within it. */
@RunWith(RobolectricTestRunner::class)
class AccountAnalysisTest {
    private val cash = Account(id = 1, name = "现金", type = "cash", balance = 0.0, initialBalance = 0.0, iconName = "cash")
    private val bank = Account(id = 2, name = "银行卡", type = "bank", balance = 0.0, initialBalance = 0.0, iconName = "bank")

    private fun bill(amount: Double, category: String, account: Long, type: String = "expense"): LedgerBill =
        o4.a(Transaction(amount = amount, type = type, category = category, date = "2026-03-05", accountId = account))

    private val bills = listOf(
        bill(30.0, "food", 1), bill(30.0, "transport", 1), bill(90.0, "food", 2),
        bill(50.0, "food", 9), bill(1000.0, "salary", 1, "income")
    )

    @Test
    fun expensesAreSplitByAccountLargestFirstAndIncomeIsLeftOut() {
        val rows = accountAnalysis(bills, listOf(cash, bank), "expense", emptySet())
        assertEquals(listOf("银行卡", "现金", "未指定账户"), rows.map { it.accountName })
        assertEquals(listOf(90.0, 60.0, 50.0), rows.map { it.totalExpense })
        // 90 of 200 is 45%, 60 is 30%, 50 is 25%; shares are truncated, not rounded
        assertEquals(listOf(45, 30, 25), rows.map { it.expensePercent })
        assertEquals(listOf(50, 50), rows[1].categoryBreakdown.map { it.percent })
    }

    @Test
    fun categoryFilterKeepsOnlyTheChosenCategories() {
        val rows = accountAnalysis(bills, listOf(cash, bank), "expense", setOf("transport"))
        assertEquals(listOf("现金"), rows.map { it.accountName })
        assertEquals(100, rows.single().expensePercent)
        assertEquals(listOf("transport"), rows.single().categoryBreakdown.map { it.categoryId })
    }

    @Test
    fun noExpensesGiveNoRows() {
        assertEquals(emptyList<AccountAnalysisItem>(), accountAnalysis(bills.filter { it.type == "income" }, listOf(cash), "expense", emptySet()))
    }
}
