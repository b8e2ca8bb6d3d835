/*
 * Rebuilds the totals label from the bills list, summing expense and income separately by exact
 * type string. Each total appears only when it is above zero, joined by "，". With neither total
 * positive, the label ends right after "合计：".
 */
package com.galtenor.xiaogou.ui.home

import android.widget.TextView
import com.galtenor.xiaogou.data.cloud.CloudVoiceBill

class SummaryTextUpdater(
    private val bills: ArrayList<CloudVoiceBill>,
    private val summaryView: TextView
) : () -> Unit {
    override fun invoke() {
        val totalExpense = bills.filter { it.type == "expense" }.sumOf { it.amount }
        val totalIncome = bills.filter { it.type == "income" }.sumOf { it.amount }
        val parts = mutableListOf<String>()
        if (totalExpense > 0) parts.add("支出 ¥%.2f".format(totalExpense))
        if (totalIncome > 0) parts.add("收入 ¥%.2f".format(totalIncome))
        summaryView.text = "合计：${parts.joinToString("，")}"
    }
}
