/*
 * Wraps exactly one bill, which has no default and must always be given.
 */
package com.galtenor.xiaogou.data.cloud

data class CloudPushBillData(
    val bill: CloudBillDto
)
