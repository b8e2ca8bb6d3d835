/*
 * Wraps an invite code in a joinLedger action request and passes it to the collab service,
 * returning the service's envelope unchanged.
 */
package com.galtenor.xiaogou.data.collab

import com.galtenor.xiaogou.data.cloud.CloudCollabService
import com.galtenor.xiaogou.data.cloud.CloudJoinData
import com.galtenor.xiaogou.data.cloud.CollabActionRequest
import com.galtenor.xiaogou.data.cloud.CollabEnvelope

internal suspend fun joinByInviteCodeData(
    code: String,
    service: CloudCollabService
): CollabEnvelope<CloudJoinData> {
    return service.joinLedger(
        CollabActionRequest(
            action = "joinLedger",
            code = code
        )
    )
}
