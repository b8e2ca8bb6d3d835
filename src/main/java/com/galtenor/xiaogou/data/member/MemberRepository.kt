/*
 * Wraps a remote member service so that each public method builds a MemberActionRequest with its
 * own action string and hands a lambda to callCloud. callCloud runs the call, returns the
 * envelope's data, and turns every failure into a MemberException whose code is HTTP_<status>,
 * NETWORK or UNKNOWN. Callers therefore get either the typed payload or that single exception
 * type. The only shared state is the Gson instance used to read error bodies, so the methods do
 * not depend on one another's call order.
 */
package com.galtenor.xiaogou.data.member

import com.google.gson.Gson
import com.galtenor.xiaogou.data.cloud.CloseOrderData
import com.galtenor.xiaogou.data.cloud.CollabEnvelope
import com.galtenor.xiaogou.data.cloud.CreateOrderData
import com.galtenor.xiaogou.data.cloud.InviteActivateData
import com.galtenor.xiaogou.data.cloud.InviteCodeData
import com.galtenor.xiaogou.data.cloud.InviteRecordData
import com.galtenor.xiaogou.data.cloud.MemberActionRequest
import com.galtenor.xiaogou.data.cloud.MemberService
import com.galtenor.xiaogou.data.cloud.MemberStatusData
import com.galtenor.xiaogou.data.cloud.OrderDetailData
import com.galtenor.xiaogou.data.cloud.OrderListData
import com.galtenor.xiaogou.data.cloud.PayConfigData
import com.galtenor.xiaogou.data.cloud.ReceiptData
import com.galtenor.xiaogou.data.cloud.RedeemActivateData
import com.galtenor.xiaogou.data.cloud.TrackEventItem
import com.galtenor.xiaogou.data.cloud.TrackResultData
import kotlinx.coroutines.coroutineScope
import retrofit2.HttpException
import java.io.IOException

/**
 * 会员云函数数据仓库
 */
class MemberRepository(
    private val service: MemberService
) {

    /**
     * Used only inside callCloud, to read a message field out of HTTP error bodies.
     */
    private val gson = Gson()

    /**
     * 调用云函数并取出数据；HTTP、网络及其他错误统一转换为 [MemberException]。
     */
    private suspend fun <T> callCloud(
        block: suspend (MemberService) -> CollabEnvelope<T>
    ): T {
        // runCatching catches whatever the block throws, and every branch rethrows it as a
        // MemberException, so envelope is assigned only when the call succeeds.
        val envelope = coroutineScope {
            runCatching { block(service) }.getOrElse { e ->
                when (e) {
                    is HttpException -> {
                        // A missing response or error body becomes an empty string, so parsing
                        // yields no map and the HTTP-code fallback message applies.
                        val errorBody = e.response()?.errorBody()?.string().orEmpty()
                        // The parse is wrapped so that malformed JSON or a non-object body also
                        // falls back to the generic message instead of escaping as a parse
                        // exception.
                        val msg = runCatching {
                            @Suppress("UNCHECKED_CAST")
                            val map = gson.fromJson(errorBody, Map::class.java) as? Map<String, Any?>
                            // Example: status 500 with body {"message":"订单不存在"} gives that text
                            // with code HTTP_500, while a body lacking a string message gives
                            // "网络请求失败 (HTTP 500)".
                            map?.get("message") as? String ?: "网络请求失败 (HTTP ${e.code()})"
                        }.getOrElse { "网络请求失败 (HTTP ${e.code()})" }
                        throw MemberException(code = "HTTP_${e.code()}", message = msg)
                    }
                    is IOException -> throw MemberException(
                        code = "NETWORK",
                        message = "网络连接失败，请检查网络后重试"
                    )
                    else -> throw MemberException(code = "UNKNOWN", message = e.message ?: "未知错误")
                }
            }
        }
        // A successful HTTP call can still carry null data, and then the envelope's own message,
        // or a default, is raised with code UNKNOWN, so callers never receive null from here.
        return envelope.data ?: throw MemberException(
            code = "UNKNOWN",
            message = envelope.message ?: "未知错误"
        )
    }

    /** 获取会员状态 */
    suspend fun getStatus(refresh: Boolean = false): MemberStatusData {
        // The status comes straight from the envelope data and is not cached.
        val status = callCloud { it.getStatus(MemberActionRequest(action = "getStatus")) }
        return status
    }

    /** 获取支付配置 */
    suspend fun getPayConfig(): PayConfigData {
        return callCloud {
            it.getPayConfig(MemberActionRequest(action = "getPayConfig"))
        }
    }

    /** 兑换码激活会员 */
    @Throws(MemberException::class)
    suspend fun activateRedeemCode(code: String): RedeemActivateData {
        // The code is uppercased before sending, so "abc123" and "ABC123" are sent as the same
        // code.
        return callCloud {
            it.activateRedeemCode(
                MemberActionRequest(action = "activateRedeemCode", code = code.uppercase())
            )
        }
    }

    /** 创建会员订单 */
    suspend fun createOrder(plan: String, channel: String): CreateOrderData {
        return callCloud {
            it.createOrder(
                MemberActionRequest(action = "createOrder", plan = plan, channel = channel)
            )
        }
    }

    /** 查询订单状态 */
    suspend fun queryOrder(orderNo: String, orderToken: String? = null): OrderDetailData {
        // orderToken defaults to null and is put into the request as given.
        return callCloud {
            it.queryOrder(
                MemberActionRequest(action = "queryOrder", orderNo = orderNo, orderToken = orderToken)
            )
        }
    }

    /** 取消订单 */
    suspend fun closeOrder(orderNo: String): CloseOrderData {
        return callCloud {
            it.closeOrder(
                MemberActionRequest(action = "closeOrder", orderNo = orderNo)
            )
        }
    }

    /** 订单列表 */
    suspend fun listOrders(limit: Int = 20): OrderListData {
        // limit is sent unchanged, with no bounds check on this side.
        return callCloud {
            it.listOrders(MemberActionRequest(action = "listOrders", limit = limit))
        }
    }

    /** 沙箱支付 */
    suspend fun sandboxPay(orderNo: String): OrderDetailData {
        return callCloud {
            it.sandboxPay(
                MemberActionRequest(action = "sandboxPay", orderNo = orderNo)
            )
        }
    }

    /** 生成邀请码 */
    suspend fun generateInviteCode(refresh: Boolean = false): InviteCodeData {
        val data = callCloud {
            // refresh is sent as a request field.
            it.generateInviteCode(
                MemberActionRequest(action = "generateInviteCode", refresh = refresh)
            )
        }
        return data
    }

    /** 使用邀请码 */
    suspend fun activateInvite(
        inviteCode: String,
        device: String?,
        ipHash: String?
    ): InviteActivateData {
        val result = callCloud {
            // device and ipHash may be null and are passed through as they are.
            it.activateInvite(
                MemberActionRequest(
                    action = "activateInvite",
                    inviteCode = inviteCode,
                    device = device,
                    ipHash = ipHash
                )
            )
        }
        return result
    }

    /** 获取收据 */
    suspend fun getReceipt(orderNo: String): ReceiptData {
        return callCloud {
            it.getReceipt(
                MemberActionRequest(action = "getReceipt", orderNo = orderNo)
            )
        }
    }

    /** 埋点批量上报 */
    suspend fun trackEvents(events: List<TrackEventItem>): TrackResultData {
        return callCloud {
            // All events go in one request, and an empty list is still sent.
            it.trackEvents(
                MemberActionRequest(action = "trackEvents", events = events)
            )
        }
    }

    /** 邀请记录分页查询 */
    suspend fun listInviteRecords(limit: Int = 20, offset: Int = 0): InviteRecordData {
        return callCloud {
            // Paging is by offset, so limit 20 with offset 40 asks for the third page of twenty
            // records.
            it.listInviteRecords(
                MemberActionRequest(action = "listInviteRecords", limit = limit, offset = offset)
            )
        }
    }

    /**
     * 支付成功后刷新会员状态，失败时返回 null（捕获全部 Throwable）。
     */
    suspend fun refreshAfterPayment(): MemberStatusData? =
        runCatching { getStatus(refresh = true) }.getOrNull()
}
