package com.google.android.gms.internal.mlkit_vision_common

import app.ledger.model.LedgerBill
import com.galtenor.xiaogou.data.model.Transaction

/** A personal transaction as a ledger bill. */
object o4 {
    @JvmStatic
    fun a(tx: Transaction): LedgerBill = LedgerBill(
        id = tx.id.toString(),
        amount = tx.amount,
        type = tx.type,
        category = tx.category,
        note = tx.note,
        date = tx.date,
        accountName = "",
        accountId = tx.accountId,
        subCategory = tx.subCategory,
        excludeFromBudget = tx.excludeFromBudget,
        createdAt = tx.createdAt,
        source = LedgerBill.Source.PERSONAL,
        creatorName = "",
        creatorId = "",
        ledgerId = "",
        payerName = "",
        hasImage = tx.imagePath.isNotBlank(),
        payerId = "",
        splitDetails = "",
    )
}
