/*
 * Holds one month's totals, expense count and text results; the list fields accept elements of any
 * type.
 */
package com.galtenor.xiaogou.util

typealias MonthlyReport = MonthSummary

data class MonthSummary(
    val summaryText: String,
    val alerts: List<AiAlert>,
    val suggestions: List<AiSuggestion>,
    val insights: List<AiInsight>,
    val conclusion: String,
    val totalExpense: Double,
    val totalIncome: Double,
    val surplus: Double,
    val dailyExpenses: List<Pair<String, Double>>,
    val expenseCount: Int,
) {
    /**
     * Replaces the generated toString with a fixed field order under the label MonthSummaryResult.
     */
    override fun toString(): String =
        "MonthSummaryResult(summaryText=$summaryText, alerts=$alerts, suggestions=$suggestions, " +
            "insights=$insights, conclusion=$conclusion, totalExpense=$totalExpense, " +
            "totalIncome=$totalIncome, surplus=$surplus, dailyExpenses=$dailyExpenses, " +
            "expenseCount=$expenseCount)"
}
