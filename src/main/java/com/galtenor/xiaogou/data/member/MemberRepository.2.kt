package com.galtenor.xiaogou.data.member

import android.content.Context
import com.google.gson.Gson
import com.galtenor.xiaogou.data.auth.AuthRepository
import com.galtenor.xiaogou.data.cloud.CloudConfig
import com.galtenor.xiaogou.data.cloud.CollabEnvelope
import com.galtenor.xiaogou.data.cloud.InviteActivateData
import com.galtenor.xiaogou.data.cloud.MemberBenefits
import com.galtenor.xiaogou.data.cloud.MemberPlans
import com.galtenor.xiaogou.data.cloud.MemberService
import com.galtenor.xiaogou.data.cloud.MemberStatusData
import com.galtenor.xiaogou.data.cloud.RedeemActivateData
import com.galtenor.xiaogou.data.cloud.asFreeIfExpired
import com.galtenor.xiaogou.data.cloud.isActiveAt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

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
        return base?.copy(plan = "trial_1day", expiresAt = expiresAt, autoRenew = false, benefits = allDay)
            ?: MemberStatusData("trial_1day", expiresAt, false, allDay, 0, emptyList(), emptyList(), "", false, null)
    }

    suspend fun getStatus(refresh: Boolean): MemberStatusData {
        if (!refresh) {
            cache.readCachedStatus()?.let { cachedStatus = it }
        }
        val data = callCloud { it.getStatus() }.asFreeIfExpired()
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

    suspend fun createOrder(
        planId: String,
        payType: String
    ): CreateOrderData {
        return callCloud {
            it.createOrder(CloudRequest(CloudConfig.TOKEN, CreateOrderBody(planId, payType)))
        }
    }

    suspend fun queryOrder(orderNo: String, payType: String): OrderQueryData {
        return callCloud {
            it.queryOrder(CloudRequest(CloudConfig.TOKEN, QueryOrderBody(orderNo, payType)))
        }
    }

    suspend fun closeOrder(orderNo: String) =
        callCloud {
            it.closeOrder(CloudRequest(CloudConfig.TOKEN, QueryOrderBody(orderNo)))
        }

    suspend fun listOrders(): CloudOrderList {
        return callCloud {
            it.listOrders(CloudRequest(CloudConfig.TOKEN, mapOf("limit" to 50)))
        }
    }

    suspend fun sandboxPay(orderNo: String): OrderQueryData {
        return callCloud {
            it.sandboxPay(CloudRequest(CloudConfig.TOKEN, QueryOrderBody(orderNo)))
        }
    }

    suspend fun getPayConfig(): PayConfigData {
        return callCloud { it.getPayConfig(CloudRequest(CloudConfig.TOKEN, emptyMap())) }
    }

    suspend fun getReceipt(orderNo: String): ReceiptData {
        return callCloud {
            it.getReceipt(
                CloudRequest(CloudConfig.TOKEN, com.galtenor.xiaogou.data.cloud.ReceiptBody(orderNo))
            )
        }
    }

    suspend fun trackEvents(events: List<com.galtenor.xiaogou.data.member.ChannelEvent>) =
        callCloud {
            it.trackEvents(CloudRequest(CloudConfig.TOKEN, TrackEventsBody(events)))
        }

    suspend fun generateInviteCode(refresh: Boolean): String {
        val result = callCloud {
            it.generateInviteCode(CloudRequest(CloudConfig.TOKEN, InviteCodeBody(refresh)))
        }
        cachedStatus = cachedStatus?.copy(inviteCode = result.inviteCode)
        return result.inviteCode
    }

    suspend fun listInviteRecords(page: Int, pageSize: Int): InviteRecordList {
        return callCloud {
            it.listInviteRecords(CloudRequest(CloudConfig.TOKEN, ListInviteBody(page, pageSize)))
        }
    }

    suspend fun activateInvite(
        inviteCode: String,
        deviceId: String,
        channel: String
    ): InviteActivateData {
        val resolvedDeviceId = deviceId.ifBlank { CloudConfig.deviceId(context) }
        val result = callCloud {
            val body = ActivateInviteBody(
                inviteCode = inviteCode,
                deviceId = resolvedDeviceId,
                channel = channel
            )
            it.activateInvite(CloudRequest(CloudConfig.TOKEN, body))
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
            it.activateRedeemCode(CloudRequest(CloudConfig.TOKEN, ActivateRedeemBody(code)))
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

    /** 刷新登录态后在 IO 线程调用会员服务；code 不为 OK 或 data 为空时抛出 MemberException。 */
    private suspend fun <T> callCloud(call: suspend (MemberService) -> CollabEnvelope<T>): T {
        authRepository.ensureValidAccessToken()
        val envelope = withContext(Dispatchers.IO) {
            call(memberService)
        }
        if (envelope.code != "OK") {
            throw MemberException(envelope.code ?: "UNKNOWN", envelope.message ?: "会员服务暂时不可用")
        }
        return envelope.data ?: throw MemberException("EMPTY", "会员服务返回数据为空")
    }
}
