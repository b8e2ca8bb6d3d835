/*
 * Bundles personal bills and accounts under a version number that defaults to one.
 */
package com.galtenor.xiaogou.data.cloud

data class CloudPersonalPayload(
    val version: Int = 1,
    val bills: List<CloudPersonalBill> = emptyList(),
    val accounts: List<CloudPersonalAccount> = emptyList()
)
