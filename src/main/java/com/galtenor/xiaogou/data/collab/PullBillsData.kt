/*
 * Asks the collab service for a ledger's bills by sending a pullBills action that carries the
 * ledger id and the since value.
 */
package com.galtenor.xiaogou.data.collab

import com.galtenor.xiaogou.data.cloud.CloudCollabService
import com.galtenor.xiaogou.data.cloud.CloudPullBillsData
import com.galtenor.xiaogou.data.cloud.CollabActionRequest
import com.galtenor.xiaogou.data.cloud.CollabEnvelope

internal suspend fun pullBillsData(
    ledgerId: String,
    since: Long,
    service: CloudCollabService
): CollabEnvelope<CloudPullBillsData> {
    // The envelope is returned as is, with no filtering or checks here.
    return service.pullBills(
        CollabActionRequest(
            action = "pullBills",
            ledgerId = ledgerId,
            since = since
        )
    )
}
