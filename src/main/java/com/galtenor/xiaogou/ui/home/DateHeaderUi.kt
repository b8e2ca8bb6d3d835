/*
 * A date-group header row holding three preformatted strings, with a toString that labels it
 * DateHeader.
 */
package com.galtenor.xiaogou.ui.home

/** 日期分组标题行，包含收入和支出文本。 */
data class DateHeaderUi(val dateText: String, val incomeText: String, val expenseText: String) : HomeRowBase() {
    override fun toString(): String =
        "DateHeader(dateText=$dateText, incomeText=$incomeText, expenseText=$expenseText)"
}
