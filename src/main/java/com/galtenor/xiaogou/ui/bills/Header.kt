/*
 * Date-group header entry. The adapter shows its three text fields but never reads dateKey.
 */
package com.galtenor.xiaogou.ui.bills

data class HeaderRow(val dateKey: String, val dateTitle: String, val incomeText: String, val expenseText: String) : BillsBase()
