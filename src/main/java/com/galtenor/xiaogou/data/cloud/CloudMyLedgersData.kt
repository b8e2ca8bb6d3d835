/*
 * Pairs a list of ledgers with a string-keyed roles map, both empty by default.
 */
package com.galtenor.xiaogou.data.cloud

data class CloudMyLedgersData(
    val ledgers: List<CloudLedgerDto> = emptyList(),
    val roles: Map<String, String> = emptyMap()
)
