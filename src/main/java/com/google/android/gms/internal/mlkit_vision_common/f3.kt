package com.google.android.gms.internal.mlkit_vision_common

import app.ledger.model.LedgerBill
import com.galtenor.xiaogou.data.collab.CollabBill

/** A shared-ledger bill as a ledger bill. */
object f3 {
    @JvmStatic
    fun a(bill: CollabBill): LedgerBill = LedgerBill(
        id = bill.id,
        amount = bill.amount,
        type = bill.type,
        category = bill.category,
        note = bill.note,
        date = bill.date,
        accountName = bill.createdByName,
        accountId = 0L,
        subCategory = bill.subCategory,
        excludeFromBudget = bill.excludeFromBudget,
        createdAt = bill.createdAt,
        source = LedgerBill.Source.COLLABORATIVE,
        creatorName = bill.createdByName,
        creatorId = bill.createdBy,
        ledgerId = bill.ledgerId,
        payerName = bill.payerName,
        hasImage = bill.imagePath.isNotBlank(),
        payerId = bill.payerId,
        splitDetails = bill.splitDetails,
    )
}
