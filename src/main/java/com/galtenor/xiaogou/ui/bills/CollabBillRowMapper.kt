package com.galtenor.xiaogou.ui.bills

import com.google.android.gms.internal.mlkit_vision_common.f3
import com.galtenor.xiaogou.data.collab.CollabBill

/** Maps a collaboration bill to a bill list row. */
internal suspend fun collabBillRow(
    model: BillsListViewModel,
    collab: CollabBill,
    names: Map<Long, String>,
    showDate: Boolean,
): BillRow = BillRow(
    BillsListViewModel.toDisplayItem(f3.a(collab), names, showDate),
)
