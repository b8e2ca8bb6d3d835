/*
 * Formats an (id, amount) pair as the resolver's label followed by a two-decimal yuan amount.
 */
package com.galtenor.xiaogou.ui.collab

import com.galtenor.xiaogou.data.collab.CollabBill

class SharePairFormatter(
    private val bill: CollabBill,
    private val resolver: PayerLabelResolver
) : (Any?) -> Any? {
    override fun invoke(any: Any?): Any? {
        val (id, amount) = any as Pair<String, Double>
        // The payer name wins when an id matches both payerId and createdBy. Other ids fall back
        // to 成员 plus the id without its first four characters.
        val fallback = when (id) {
            bill.payerId -> bill.payerName
            bill.createdBy -> bill.createdByName
            else -> "成员" + id.drop(4)
        }
        return "${resolver.invoke(id, fallback)} ¥${"%.2f".format(amount)}"
    }
}
