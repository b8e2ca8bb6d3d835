/*
 * Copies every field of a CollabBill into a CloudBillDto and sends it to the collab service as a
 * pushBill action, returning the service's envelope.
 */
package com.galtenor.xiaogou.data.collab

import com.galtenor.xiaogou.data.cloud.CloudBillDto
import com.galtenor.xiaogou.data.cloud.CloudCollabService
import com.galtenor.xiaogou.data.cloud.CloudPushBillData
import com.galtenor.xiaogou.data.cloud.CollabActionRequest
import com.galtenor.xiaogou.data.cloud.CollabEnvelope

internal suspend fun pushBillAck(
    bill: CollabBill,
    service: CloudCollabService
): CollabEnvelope<CloudPushBillData> {
    // The mapping is field-for-field, so any field added to CollabBill must also be copied here or
    // it never reaches the service; the deleted flag travels in the same request as the other
    // fields.
    return service.pushBill(
        CollabActionRequest(
            action = "pushBill",
            bill = CloudBillDto(
                id = bill.id,
                ledgerId = bill.ledgerId,
                amount = bill.amount,
                type = bill.type,
                category = bill.category,
                note = bill.note,
                date = bill.date,
                subCategory = bill.subCategory,
                excludeFromBudget = bill.excludeFromBudget,
                createdBy = bill.createdBy,
                createdByName = bill.createdByName,
                createdAt = bill.createdAt,
                updatedAt = bill.updatedAt,
                payerId = bill.payerId,
                payerName = bill.payerName,
                splitDetails = bill.splitDetails,
                deleted = bill.deleted
            )
        )
    )
}
