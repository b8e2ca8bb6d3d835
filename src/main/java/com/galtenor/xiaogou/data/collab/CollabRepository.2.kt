/*
 * Sends collaborative-ledger actions through a caller-supplied CloudCollabService and returns its
 * CollabEnvelope unchanged. Each method builds one CollabActionRequest whose action string names
 * the operation. The class holds no state, so each call uses whichever service instance the caller
 * passes in.
 */
package com.galtenor.xiaogou.data.collab

import com.galtenor.xiaogou.data.cloud.CloudCodeData
import com.galtenor.xiaogou.data.cloud.CloudCollabService
import com.galtenor.xiaogou.data.cloud.CloudCreateLedgerData
import com.galtenor.xiaogou.data.cloud.CloudRemoveMemberData
import com.galtenor.xiaogou.data.cloud.CollabActionRequest
import com.galtenor.xiaogou.data.cloud.CollabEnvelope

/**
 * 协作账本的远端操作封装。
 */
class CollabRepository {

    /**
     * Only ledgerId and targetUserId are set on the request; the constructor's defaults fill every
     * other field.
     */
    suspend fun removeMember(
        service: CloudCollabService,
        ledgerId: String,
        targetUserId: String
    ): CollabEnvelope<CloudRemoveMemberData> =
        service.removeMember(
            CollabActionRequest(
                action = "removeMember",
                ledgerId = ledgerId,
                targetUserId = targetUserId
            )
        )

    /**
     * The code to revoke goes in the request's code field, and the reply is typed as
     * CloudCodeData.
     */
    suspend fun revokeInviteCode(
        service: CloudCollabService,
        ledgerId: String,
        code: String
    ): CollabEnvelope<CloudCodeData> =
        service.revokeInvite(
            CollabActionRequest(
                action = "revokeInvite",
                ledgerId = ledgerId,
                code = code
            )
        )

    /**
     * The budget is passed on as given, with no range check here; the reply reuses the
     * CloudCreateLedgerData type.
     */
    suspend fun setLedgerBudgetData(
        service: CloudCollabService,
        ledgerId: String,
        budget: Double
    ): CollabEnvelope<CloudCreateLedgerData> =
        service.updateLedger(
            CollabActionRequest(
                action = "updateLedger",
                ledgerId = ledgerId,
                budget = budget
            )
        )

}
