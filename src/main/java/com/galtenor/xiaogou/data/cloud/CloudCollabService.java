/*
 * Retrofit suspend interface for shared ledgers, invites, members and bill sync, all posting to
 * one collab path. Path and body type never change between methods, so the action must be carried
 * in the CollabActionRequest. The method picked only decides which data type the CollabEnvelope
 * reply is decoded into.
 */
package com.galtenor.xiaogou.data.cloud;

import kotlin.coroutines.Continuation;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface CloudCollabService {
    /**
     * Like every method here, this returns the decoded envelope or the coroutine suspension
     * marker, as any Kotlin suspend function does when called from Java.
     */
    @POST("collab")
    Object createInvite(@Body CollabActionRequest collabActionRequest, Continuation<? super CollabEnvelope<CloudInviteData>> content);

    @POST("collab")
    Object createLedger(@Body CollabActionRequest collabActionRequest, Continuation<? super CollabEnvelope<CloudCreateLedgerData>> content);

    @POST("collab")
    Object joinLedger(@Body CollabActionRequest collabActionRequest, Continuation<? super CollabEnvelope<CloudJoinData>> content);

    @POST("collab")
    Object ledgerDetail(@Body CollabActionRequest collabActionRequest, Continuation<? super CollabEnvelope<CloudLedgerDetailData>> content);

    @POST("collab")
    Object myLedgers(@Body CollabActionRequest collabActionRequest, Continuation<? super CollabEnvelope<CloudMyLedgersData>> content);

    @POST("collab")
    Object pullBills(@Body CollabActionRequest collabActionRequest, Continuation<? super CollabEnvelope<CloudPullBillsData>> content);

    @POST("collab")
    Object pushBill(@Body CollabActionRequest collabActionRequest, Continuation<? super CollabEnvelope<CloudPushBillData>> content);

    @POST("collab")
    Object removeMember(@Body CollabActionRequest collabActionRequest, Continuation<? super CollabEnvelope<CloudRemoveMemberData>> content);

    /**
     * revokeInvite and updateInviteLimit share the CloudCodeData reply type, just as createLedger
     * and updateLedger share CloudCreateLedgerData, so a change to either data class affects both
     * calls.
     */
    @POST("collab")
    Object revokeInvite(@Body CollabActionRequest collabActionRequest, Continuation<? super CollabEnvelope<CloudCodeData>> content);

    @POST("collab")
    Object updateInviteLimit(@Body CollabActionRequest collabActionRequest, Continuation<? super CollabEnvelope<CloudCodeData>> content);

    @POST("collab")
    Object updateLedger(@Body CollabActionRequest collabActionRequest, Continuation<? super CollabEnvelope<CloudCreateLedgerData>> content);
}
