/*
 * Bundles the payment channels, the catalog and a sandbox flag; the defaults are empty lists and
 * false.
 */
package com.galtenor.xiaogou.data.cloud

data class PayConfigData(
    val channels: List<PayChannelInfo> = emptyList(),
    val catalog: List<PayCatalogItem> = emptyList(),
    val sandbox: Boolean = false
)
