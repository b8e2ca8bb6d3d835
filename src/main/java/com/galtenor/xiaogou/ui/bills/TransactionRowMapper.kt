package com.galtenor.xiaogou.ui.bills

import com.google.android.gms.internal.mlkit_vision_common.o4
import com.galtenor.xiaogou.data.model.Transaction

/** Maps a stored transaction to a bill list row. */
internal suspend fun transactionRow(
    model: BillsListViewModel,
    tx: Transaction,
    names: Map<Long, String>,
    showDate: Boolean,
): BillRow = BillRow(
    BillsListViewModel.toDisplayItem(o4.a(tx), names, showDate),
)
