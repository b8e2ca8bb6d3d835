/*
 * Retrofit suspend interface for membership: invites, redeem codes, payment orders, receipts,
 * status and event tracking, all posted to one member path. Path and body type are identical
 * across methods, so the MemberActionRequest body must name the action. Each method only fixes the
 * type inside the returned CollabEnvelope.
 */
package com.galtenor.xiaogou.data.cloud;

import kotlin.coroutines.Continuation;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface MemberService {
    @POST("member")
    Object activateInvite(@Body MemberActionRequest memberActionRequest, Continuation<? super CollabEnvelope<InviteActivateData>> content);

    @POST("member")
    Object activateRedeemCode(@Body MemberActionRequest memberActionRequest, Continuation<? super CollabEnvelope<RedeemActivateData>> content);

    @POST("member")
    Object closeOrder(@Body MemberActionRequest memberActionRequest, Continuation<? super CollabEnvelope<CloseOrderData>> content);

    /**
     * createOrder, queryOrder, closeOrder and listOrders are the order calls. queryOrder and
     * sandboxPay both decode into OrderDetailData, so both replies must stay compatible with that
     * one class.
     */
    @POST("member")
    Object createOrder(@Body MemberActionRequest memberActionRequest, Continuation<? super CollabEnvelope<CreateOrderData>> content);

    @POST("member")
    Object generateInviteCode(@Body MemberActionRequest memberActionRequest, Continuation<? super CollabEnvelope<InviteCodeData>> content);

    @POST("member")
    Object getPayConfig(@Body MemberActionRequest memberActionRequest, Continuation<? super CollabEnvelope<PayConfigData>> content);

    @POST("member")
    Object getReceipt(@Body MemberActionRequest memberActionRequest, Continuation<? super CollabEnvelope<ReceiptData>> content);

    @POST("member")
    Object getStatus(@Body MemberActionRequest memberActionRequest, Continuation<? super CollabEnvelope<MemberStatusData>> content);

    @POST("member")
    Object listInviteRecords(@Body MemberActionRequest memberActionRequest, Continuation<? super CollabEnvelope<InviteRecordData>> content);

    @POST("member")
    Object listOrders(@Body MemberActionRequest memberActionRequest, Continuation<? super CollabEnvelope<OrderListData>> content);

    @POST("member")
    Object queryOrder(@Body MemberActionRequest memberActionRequest, Continuation<? super CollabEnvelope<OrderDetailData>> content);

    @POST("member")
    Object sandboxPay(@Body MemberActionRequest memberActionRequest, Continuation<? super CollabEnvelope<OrderDetailData>> content);

    /**
     * trackEvents uses the same member path as the payment calls, so it shares their request type
     * and reply envelope.
     */
    @POST("member")
    Object trackEvents(@Body MemberActionRequest memberActionRequest, Continuation<? super CollabEnvelope<TrackResultData>> content);
}
