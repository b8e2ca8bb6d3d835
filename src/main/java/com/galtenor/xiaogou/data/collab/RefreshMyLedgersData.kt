/*
 * Requests the ledger list by sending a myLedgers action with no ledger id or other fields set.
 */
package com.galtenor.xiaogou.data.collab

import com.galtenor.xiaogou.data.cloud.CloudCollabService
import com.galtenor.xiaogou.data.cloud.CloudMyLedgersData
import com.galtenor.xiaogou.data.cloud.CollabActionRequest
import com.galtenor.xiaogou.data.cloud.CollabEnvelope

internal suspend fun refreshMyLedgersData(
    service: CloudCollabService
): CollabEnvelope<CloudMyLedgersData> {
    return service.myLedgers(
        CollabActionRequest(action = "myLedgers")
    )
}
