/*
 * Reply data of createLedger and updateLedger: the ledger as the server now holds it.
 */
package com.galtenor.xiaogou.data.cloud

data class CloudCreateLedgerData(
    val ledger: CloudLedgerDto,
    val myRole: String
)
