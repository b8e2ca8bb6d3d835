/*
 * Wraps one BillDisplayItem as a list entry that the adapter binds as a bill row.
 */
package com.galtenor.xiaogou.ui.bills

import com.galtenor.xiaogou.ui.home.BillDisplayItem

data class BillRow(val bill: BillDisplayItem) : BillsBase()
