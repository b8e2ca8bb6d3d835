package com.galtenor.xiaogou.ui.bills

/** Bill rows pass through unchanged as list rows. */
internal suspend fun passThroughRow(row: BillRow): BillsBase = row
