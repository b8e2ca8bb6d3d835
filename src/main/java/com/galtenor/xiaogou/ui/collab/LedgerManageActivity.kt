/*
 * Shows the personal ledger entry and the user's collaborative ledgers, and lets the user switch
 * between them, create a ledger or join one with a code. The list comes from the ledger DAO's
 * observeLedgers flow: each emission is merged with member counts and submitted to the adapter. A
 * separate collector on LedgerModeStore.mode rebinds the rows whenever the selected mode changes.
 * Join codes can come from the launching intent, from the result launcher or from JoinCodeDialog,
 * and all of them go through joinWithCode. A successful create or join switches LedgerModeStore to
 * that ledger and closes the screen, and an expired login offers a route to AuthActivity.
 */
package com.galtenor.xiaogou.ui.collab

import base.BaseActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Bundle
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.galtenor.xiaogou.data.collab.AlreadyMember
import com.galtenor.xiaogou.data.collab.CloudCollabException
import com.galtenor.xiaogou.data.collab.CollabEventIdle
import com.galtenor.xiaogou.data.collab.CollabEventKind
import com.galtenor.xiaogou.data.collab.CollabLedger
import com.galtenor.xiaogou.data.collab.CollabRepository
import com.galtenor.xiaogou.data.collab.JoinFailed
import com.galtenor.xiaogou.data.collab.JoinSuccess
import com.galtenor.xiaogou.data.collab.LedgerModeStore
import com.galtenor.xiaogou.data.member.MemberGate
import com.galtenor.xiaogou.databinding.ActivityLedgerManageBinding
import com.galtenor.xiaogou.ui.auth.AuthActivity
import com.galtenor.xiaogou.util.NetworkChangeCallback
import com.galtenor.xiaogou.util.NetworkLifecycleObserver
import com.galtenor.xiaogou.util.ThemeManager
import com.journeyapps.barcodescanner.ScanContract
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import timber.log.Timber
import java.io.IOException
import java.util.Locale
import javax.inject.Inject

@AndroidEntryPoint
class LedgerManageActivity : BaseActivity(10) {

    companion object { const val DEFAULT_INDEX = 0 }

    @Inject lateinit var collabRepository: CollabRepository
    @Inject lateinit var memberGate: MemberGate

    lateinit var binding: ActivityLedgerManageBinding

    /** 加入码的页面结果：拿到码后走加入流程。 */
    private val joinCodeLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val code = result.data?.getStringExtra("extra_join_code")
        // Null or blank results are ignored. Codes are trimmed and upper-cased with Locale.ROOT,
        // so " ab12 " becomes "AB12" whatever the device locale is.
        if (!code.isNullOrBlank()) {
            joinWithCode(code.trim().uppercase(Locale.ROOT))
        }
    }

    val activityResultLauncher = registerForActivityResult(ScanContract()) { ActivityResultHandler(this, 1).onActivityResult(it) }

    fun finishWithResult() {
        setResult(RESULT_OK)
        finish()
    }

    /**
     * The callbacks only change LedgerModeStore (or open the join dialog). The mode collector in
     * onCreate then redraws the rows, so the adapter never updates itself.
     */
    private val ledgerAdapter = CollabLedgerAdapter(
        onOpen = LedgerManageCallback(this, 2),
        onEdit = LedgerManageCallback(this, 3),
        onLongPress = LedgerManageSheetAction(2, this)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate and inflation so that the inflated views use the resolved
        // theme.
        setTheme(ThemeManager.resolveThemeRes(this))
        super.onCreate(savedInstanceState)
        binding = ActivityLedgerManageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window.statusBarColor = getColor(2131099826)
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = false
        binding.toolbar.setNavigationOnClickListener { finish() }

        // 外部带入的加入码：只消费一次
        intent?.getStringExtra("extra_join_code")?.takeIf { it.isNotBlank() }?.let { raw ->
            intent.removeExtra("extra_join_code")
            // Normalised the same way as codes from joinCodeLauncher, so both paths hand
            // joinWithCode the same form.
            joinWithCode(raw.trim().uppercase(Locale.ROOT))
        }

        // 网络状态横幅随生命周期注册/注销网络回调
        val banner = binding.networkBanner.root
        val appContext = applicationContext
        val connectivityManager = appContext.getSystemService(ConnectivityManager::class.java)
        // Without a ConnectivityManager no observer is added, and the banner keeps whatever state
        // its layout gives it.
        if (connectivityManager != null) {
            val callback = NetworkChangeCallback(banner, appContext)
            val request = NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build()
            // The observer gets a request that matches only networks with NET_CAPABILITY_INTERNET.
            lifecycle.addObserver(
                NetworkLifecycleObserver(banner, appContext, connectivityManager, request, callback)
            )
        }

        binding.rvLedgers.layoutManager = LinearLayoutManager(this)
        binding.rvLedgers.adapter = ledgerAdapter
        binding.btnCreate.setOnClickListener(LedgerManageClickListener(this, 0))
        binding.btnJoin.setOnClickListener(LedgerManageClickListener(this, 2))

        // Every mode emission triggers a full notifyDataSetChanged, so all rows rebind against the
        // current mode.
        lifecycleScope.launch {
            LedgerModeStore.modeFlow.collect { ledgerAdapter.notifyDataSetChanged() }
        }
        lifecycleScope.launch {
            // The result is not used here. The list is rebuilt only through the observeLedgers
            // observer below.
            collabRepository.refreshMyLedgers()
        }
        // Delivery follows this activity's lifecycle. Each emission launches a coroutine because
        // updateLedgerList suspends on getMemberCountMap.
        collabRepository.ledgerDao.observeLedgers().asLiveData().observe(this, LedgerManageCallback(this, 0))
    }

    /**
     * Shared by createLedgerAndInvite, on code AUTH_EXPIRED, and by joinWithCode, on
     * CollabEventIdle.
     */
    private fun showLoginExpiredDialog(activity: Activity) {
            val builder = MaterialAlertDialogBuilder(activity)
            builder.setTitle("登录已过期")
            builder.setMessage("你的登录状态已失效，请重新登录后再操作")
            builder.setCancelable(false)
            builder.setPositiveButton("重新登录") { _, _ ->
                activity.startActivity(Intent(activity, AuthActivity::class.java).apply {
                    // NEW_TASK with CLEAR_TOP starts AuthActivity, and the given activity is
                    // finished right after.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                })
                activity.finish()
            }

            builder.show()

    }

    /**
     * Codes from this dialog reach joinWithCode without the trim and upper-casing used on the
     * other two paths.
     */
    fun showJoinDialog() {
        JoinCodeDialog(
            onSubmit = { code: String ->
                joinWithCode(code)
            },
            onDismiss = LedgerManageSheetAction(1, this)
        ).show(supportFragmentManager, "join_ledger")
    }


    /**
     * Works in three stages: create the ledger, try to get an invite code, then switch mode. A
     * failed create returns early, and LedgerModeStore is left unchanged.
     */
    suspend fun createLedgerAndInvite(name: String, description: String, colorId: String) {
        val ledger: CollabLedger
        try {
            ledger = collabRepository.createLedger(name, description, colorId)
        } catch (e: CloudCollabException) {
            if (e.code == "AUTH_EXPIRED") {
                showLoginExpiredDialog(this)
            } else {
                Toast.makeText(this, e.message ?: "账本创建失败，请稍后再试", Toast.LENGTH_LONG).show()
            }
            return
        } catch (e: IOException) {
            Toast.makeText(this, "网络异常，请检查网络后稍后再试", Toast.LENGTH_LONG).show()
            return
        } catch (e: Exception) {
            Timber.e(e, "createLedger failed")
            Toast.makeText(this, "账本创建失败，请稍后再试", Toast.LENGTH_LONG).show()
            return
        }

        // 创建后立刻生成一次邀请码；失败时不中断创建流程
        val code: String? = try {
            // Any exception here becomes null, so a ledger that was created is kept even if no
            // code comes back.
            collabRepository.generateInviteCode(ledger.id, 50)
        } catch (e: Exception) {
            null
        }

        // 创建后一律切到该账本
        LedgerModeStore.switchToCollaborative(ledger.id)

        // Both null and an empty string count as having no code. The fallback toast is shown and
        // the screen closes at once.
        if (code.isNullOrEmpty()) {
            Toast.makeText(this, "账本创建成功，邀请码请稍后在账本详情生成", Toast.LENGTH_LONG).show()
            finish()
            return
        }

        Toast.makeText(this, "账本创建成功", Toast.LENGTH_SHORT).show()
        // In this path finish is deferred until the sheet calls back.
        InviteCodeSheet(ledger.id, ledger.name, code) { finish() }
            .show(supportFragmentManager, "invite_code")
    }

    fun joinWithCode(code: String) {
        // Runs in lifecycleScope, so the work is cancelled if the activity is destroyed.
        lifecycleScope.launch {
            val outcome = try {
                collabRepository.joinByInviteCode(code)
            } catch (e: Exception) {
                Timber.e(e, "joinByCode failed")
                Toast.makeText(
                    this@LedgerManageActivity,
                    "加入失败，请稍后再试", Toast.LENGTH_LONG
                ).show()
                return@launch
            }

            // This outcome shows the login dialog instead of a toast, and the activity stays open.
            if (outcome is CollabEventIdle) {
                showLoginExpiredDialog(this@LedgerManageActivity)
                return@launch
            }
            // Only these two outcomes count as success, and both carry the ledger to switch to.
            val success = outcome is JoinSuccess || outcome is AlreadyMember
            val ledger = when (outcome) {
                is JoinSuccess -> outcome.ledger
                is AlreadyMember -> outcome.ledger
                else -> null
            }
            val msg = when (outcome) {
                is JoinSuccess -> "加入成功"
                is AlreadyMember -> "你已是该账本成员"
                // These branches compare the outcome by equality against the CollabEventKind
                // constants.
                CollabEventKind.SECOND -> "邀请码不存在或已被撤销，请核对后重试"
                CollabEventKind.FIRST -> "邀请码已过期（24小时内有效），请联系创建者重新生成"
                CollabEventKind.THIRD -> "邀请码扫描次数已用完，请联系创建者调整次数或重新生成"
                is JoinFailed -> outcome.message
                else -> throw NoWhenBranchMatchedException()
            }

            // The switch happens before the toast and finish, so the mode is already set when the
            // screen closes.
            if (success) {
                ledger?.let { LedgerModeStore.switchToCollaborative(it.id) }
            }
            Toast.makeText(
                this@LedgerManageActivity, msg,
                Toast.LENGTH_LONG
            ).show()
            // On failure the activity stays open so another code can be tried.
            if (success) {
                finish()
            }
        }
    }

    /**
     * Reads one snapshot from the flow and returns its size. For example, two stored ledgers give
     * 2.
     */
    suspend fun currentCollabCount(): Int = collabRepository.ledgerDao.observeLedgers().first().size

    /**
     * 刷新账本列表。
     */
    suspend fun updateLedgerList(list: List<CollabLedger>) {
        // Fetched again on every emission, so the counts follow each list change.
        val countMap = collabRepository.getMemberCountMap()
        val items = mutableListOf<Any>()
        items.add(SectionItem("个人账本"))
        items.add(EmptyRow.INSTANCE) //个人账本行

        // The header carries the ledger count. For example, three ledgers give "协同账本（3）".
        items.add(SectionItem("协同账本（${list.size}）"))

        items.addAll(list.map {
            CollabItem(
                it,
                countMap[it.id] ?: 1 // 缺省保底为 1（自己）
            )
        })
        // The list always starts with the personal section, its row and the collaborative header,
        // so an empty list still submits three items.
        ledgerAdapter.submitList(items)
    }

}
