/*
 * Member status, orders, invites and redeem codes through the member service. Each call builds a
 * MemberActionRequest naming its action; callCloud refreshes the session, runs the call on IO and
 * turns HTTP, network and envelope failures into a MemberException (HTTP_<status>, NETWORK or the
 * envelope code). The status is cached per user in memory and in MemberStatusCache, and a local
 * one-day trial (TrialStore) is laid over a free status.
 */
package com.galtenor.xiaogou.data.member

import android.content.Context
import com.google.gson.Gson
import com.galtenor.xiaogou.data.auth.AuthRepository
import com.galtenor.xiaogou.data.cloud.CloseOrderData
import com.galtenor.xiaogou.data.cloud.CloudConfig
import com.galtenor.xiaogou.data.cloud.CollabEnvelope
import com.galtenor.xiaogou.data.cloud.CreateOrderData
import com.galtenor.xiaogou.data.cloud.InviteActivateData
import com.galtenor.xiaogou.data.cloud.InviteRecordData
import com.galtenor.xiaogou.data.cloud.MemberActionRequest
import com.galtenor.xiaogou.data.cloud.MemberBenefits
import com.galtenor.xiaogou.data.cloud.MemberPlans
import com.galtenor.xiaogou.data.cloud.MemberService
import com.galtenor.xiaogou.data.cloud.MemberStatusData
import com.galtenor.xiaogou.data.cloud.OrderDetailData
import com.galtenor.xiaogou.data.cloud.OrderListData
import com.galtenor.xiaogou.data.cloud.PayConfigData
import com.galtenor.xiaogou.data.cloud.ReceiptData
import com.galtenor.xiaogou.data.cloud.RedeemActivateData
import com.galtenor.xiaogou.data.cloud.TrackEventItem
import com.galtenor.xiaogou.data.cloud.TrackResultData
import com.galtenor.xiaogou.data.cloud.asFreeIfExpired
import com.galtenor.xiaogou.data.cloud.isActiveAt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import java.io.IOException

/**
 * 会员云函数数据仓库
 */
class MemberRepository(
    private val memberService: MemberService,
    private val authRepository: AuthRepository,
    private val cache: MemberStatusCache,
    private val trialStore: TrialStore,
    private val context: Context
) {
    private val gson = Gson()
    @Volatile private var cachedStatus: MemberStatusData? = null
    @Volatile private var cachedOwner: String = ""

    private fun trialStatus(base: MemberStatusData?, expiresAt: Long): MemberStatusData {
        val allDay = MemberBenefits(true, true, true, true, true, true, true, true, true, true, 99, 99, 99, 99, 99)
        return base?.copy(plan = "trial_1day", expiresAt = expiresAt, isLifetime = false, benefits = allDay)
            ?: MemberStatusData("trial_1day", expiresAt, false, allDay, 0, emptyList(), emptyList(), "", false, null)
    }

    /** 获取会员状态 */
    suspend fun getStatus(force: Boolean = false): MemberStatusData {
        if (!force) {
            cache.readCachedStatus()?.let { cachedStatus = it }
        }
        val data = callCloud { it.getStatus(MemberActionRequest(action = "getStatus")) }.asFreeIfExpired()
        val ownerId = context.getSharedPreferences("user_session", 0).getString("user_id", "").orEmpty()
        val localExpiry = trialStore.getTrialExpiry(ownerId)
        if (localExpiry > 0 && !MemberPlans.isPaid(data.plan)) {
            val trial = trialStatus(data, localExpiry)
            cachedStatus = trial
            cachedOwner = ownerId
            return trial
        }
        cachedStatus = data
        cachedOwner = ownerId
        cache.writeCachedStatus(data)
        return data
    }

    /** 创建会员订单 */
    suspend fun createOrder(plan: String, channel: String): CreateOrderData {
        return callCloud {
            it.createOrder(MemberActionRequest(action = "createOrder", plan = plan, channel = channel))
        }
    }

    /** 查询订单状态 */
    suspend fun queryOrder(orderNo: String, orderToken: String? = null): OrderDetailData {
        return callCloud {
            it.queryOrder(MemberActionRequest(action = "queryOrder", orderNo = orderNo, orderToken = orderToken))
        }
    }

    /** 取消订单 */
    suspend fun closeOrder(orderNo: String): CloseOrderData =
        callCloud {
            it.closeOrder(MemberActionRequest(action = "closeOrder", orderNo = orderNo))
        }

    /** 订单列表 */
    suspend fun listOrders(): OrderListData {
        return callCloud {
            it.listOrders(MemberActionRequest(action = "listOrders", limit = 50))
        }
    }

    /** 沙箱支付 */
    suspend fun sandboxPay(orderNo: String): OrderDetailData {
        return callCloud {
            it.sandboxPay(MemberActionRequest(action = "sandboxPay", orderNo = orderNo))
        }
    }

    /** 获取支付配置 */
    suspend fun getPayConfig(): PayConfigData {
        return callCloud { it.getPayConfig(MemberActionRequest(action = "getPayConfig")) }
    }

    /** 获取收据 */
    suspend fun getReceipt(orderNo: String): ReceiptData {
        return callCloud {
            it.getReceipt(MemberActionRequest(action = "getReceipt", orderNo = orderNo))
        }
    }

    /** 埋点批量上报 */
    suspend fun trackEvents(events: List<TrackEventItem>): TrackResultData =
        callCloud {
            it.trackEvents(MemberActionRequest(action = "trackEvents", events = events))
        }

    /** 生成邀请码 */
    suspend fun generateInviteCode(force: Boolean = false): String {
        val result = callCloud {
            it.generateInviteCode(MemberActionRequest(action = "generateInviteCode", refresh = force))
        }
        cachedStatus = cachedStatus?.copy(inviteCode = result.inviteCode)
        return result.inviteCode
    }

    /** 邀请记录分页查询 */
    suspend fun listInviteRecords(pageSize: Int = 20, offset: Int = 0): InviteRecordData {
        return callCloud {
            it.listInviteRecords(MemberActionRequest(action = "listInviteRecords", pageSize = pageSize, offset = offset))
        }
    }

    suspend fun activateInvite(
        inviteCode: String,
        deviceId: String,
        channel: String
    ): InviteActivateData {
        val resolvedDeviceId = deviceId.ifBlank { CloudConfig.deviceId(context) }
        val result = callCloud {
            val body = MemberActionRequest(
                action = "activateInvite",
                inviteCode = inviteCode,
                deviceId = resolvedDeviceId,
                channel = channel
            )
            it.activateInvite(body)
        }
        runCatching { getStatus(true) }
        return result
    }

    /** 体验码在本机为当前用户开通 24 小时试用，其余兑换码交由会员服务校验。 */
    suspend fun activateRedeemCode(code: String): RedeemActivateData {
        val input = code.trim().uppercase()
            .replace(" ", "")
            .replace("　", "")
        if (input == "XG-1DAY-TEST-2026") {
            val userId = context.getSharedPreferences("user_session", 0).getString("user_id", "").orEmpty()
            if (userId.isBlank()) {
                throw MemberException("LOGIN_REQUIRED", "请先登录后再激活")
            }
            val current = currentStatus()
            if (current != null && MemberPlans.isPaid(current.plan) && current.plan != "trial_1day") {
                throw MemberException("PAID_ALREADY", "当前已是正式会员，无需使用体验码")
            }
            val trialEndMillis = maxOf(trialStore.getTrialExpiry(userId), System.currentTimeMillis()) + 24L * 60L * 60L * 1000L
            trialStore.prefs
                .edit()
                .putString("trial_owner", userId)
                .putLong("trial_expires_at", trialEndMillis)
                .apply()
            cachedStatus = trialStatus(current, trialEndMillis)
            cachedOwner = userId
            return RedeemActivateData("trial_1day", trialEndMillis, false)
        }
        val result = callCloud {
            it.activateRedeemCode(MemberActionRequest(action = "activateRedeemCode", code = input))
        }
        runCatching { getStatus(true) }
        return result
    }

    fun currentStatus(): MemberStatusData? {
        val userId = context.getSharedPreferences("user_session", 0).getString("user_id", "").orEmpty()
        if (cachedStatus != null && cachedOwner != userId) {
            cachedStatus = null
            cache.prefs.edit().clear().apply()
        }
        val raw = cachedStatus ?: cache.readCachedStatus()
        val needCacheClear = raw?.let { MemberPlans.isPaid(it.plan) && !it.isActiveAt() } ?: false
        val fromCloud = raw?.asFreeIfExpired()
        if (needCacheClear) {
            cache.prefs.edit().clear().apply()
        }
        val localTrialExpiry = trialStore.getTrialExpiry(userId)
        val base = when {
            localTrialExpiry > 0L -> fromCloud
            fromCloud?.plan == "trial_1day" -> cache.readCachedStatus()?.asFreeIfExpired()
            else -> fromCloud
        }
        return if (localTrialExpiry > 0 && (base == null || base.plan == "free" || base.plan == "trial_1day")) {
            trialStatus(base, localTrialExpiry)
        } else {
            base
        }?.also {
            cachedStatus = it
            cachedOwner = userId
        }
    }

    fun isActive(): Boolean = currentStatus()?.isActiveAt() == true

    /** 支付成功后刷新会员状态，失败时返回 null（捕获全部 Throwable）。 */
    suspend fun refreshAfterPayment(): MemberStatusData? =
        runCatching { getStatus(force = true) }.getOrNull()

    /**
     * 刷新登录态后在 IO 线程调用会员服务；HTTP、网络错误及 code 不为 OK 或 data 为空时抛出 MemberException。
     */
    private suspend fun <T> callCloud(call: suspend (MemberService) -> CollabEnvelope<T>): T {
        authRepository.ensureValidAccessToken()
        val envelope = try {
            withContext(Dispatchers.IO) { call(memberService) }
        } catch (e: HttpException) {
            // A body lacking a string message gives "网络请求失败 (HTTP 500)" with code HTTP_500.
            val errorBody = e.response()?.errorBody()?.string().orEmpty()
            val msg = runCatching {
                @Suppress("UNCHECKED_CAST")
                val map = gson.fromJson(errorBody, Map::class.java) as? Map<String, Any?>
                map?.get("message") as? String
            }.getOrNull() ?: "网络请求失败 (HTTP ${e.code()})"
            throw MemberException("HTTP_${e.code()}", msg)
        } catch (e: IOException) {
            throw MemberException("NETWORK", "网络连接失败，请检查网络后重试")
        }
        if (envelope.code != "OK") {
            throw MemberException(envelope.code ?: "UNKNOWN", envelope.message ?: "会员服务暂时不可用")
        }
        return envelope.data ?: throw MemberException("EMPTY", "会员服务返回数据为空")
    }
}
