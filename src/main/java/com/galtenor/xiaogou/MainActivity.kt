/*
 * The main screen of the app. On cold start it applies the theme, links the bottom bar to
 * navigation and adds a selection dot to each tab. It also reads any invite or quick-add extras,
 * may show an issue log, asks once for notification permission, schedules the daily alarms and
 * runs the recurring-record and budget startup work in a coroutine. Each resume resets
 * collaboration sync when the account changes, may offer a cloud restore, and may show an invite
 * prompt or scan the clipboard for a referral code. The fields restoreOffered, offeredUserId and
 * componentReady keep each of these dialogs to once per activity instance.
 */
package com.galtenor.xiaogou

import android.Manifest
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import base.BaseActivity
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.ui.setupWithNavController
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.galtenor.xiaogou.data.backup.PersonalBackupManager
import com.galtenor.xiaogou.data.backup.PersonalBackupRepository
import com.galtenor.xiaogou.data.collab.CollabRepository
import com.galtenor.xiaogou.data.collab.LedgerModeStore
import com.galtenor.xiaogou.data.member.InviteLinkHandler
import com.galtenor.xiaogou.data.member.MemberRepository
import com.galtenor.xiaogou.databinding.ActivityMainBinding
import com.galtenor.xiaogou.ui.add.AddRecordActivity
import com.galtenor.xiaogou.util.AppUtils
import com.galtenor.xiaogou.util.BudgetDailyReceiver
import com.galtenor.xiaogou.util.BudgetWatcher
import com.galtenor.xiaogou.util.CreditCardReminderReceiver
import com.galtenor.xiaogou.util.DailyReminderReceiver
import com.galtenor.xiaogou.util.EventTracker
import com.galtenor.xiaogou.util.IssueLogs
import com.galtenor.xiaogou.util.RecurringExecutor
import com.galtenor.xiaogou.util.ThemeManager
import com.galtenor.xiaogou.util.bindCollabIdentity
import com.galtenor.xiaogou.util.loadRecurringRules
import com.galtenor.xiaogou.util.update.UpdateChecker
import com.galtenor.xiaogou.widget.AddRecordWidget
import dagger.hilt.android.AndroidEntryPoint
import dao.TransactionDao
import java.io.FileInputStream
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 主窗口：底部导航的选中状态随 Navigation 控制器自动同步。
 */
@AndroidEntryPoint
class MainActivity : BaseActivity(0) {

    /**
     * Assigned in onCreate before setContentView; every later use of the layout depends on that
     * having run.
     */
    private lateinit var binding: ActivityMainBinding

    /** 启动时的预算提示 */
    @Inject lateinit var budgetWatcher: BudgetWatcher
    /** 周期记账执行器：启动时补齐已到期的自动记账 */
    @Inject lateinit var recurringExecutor: RecurringExecutor
    /**
     * Told about foreground and background changes from onResume and onStop, and given a snapshot
     * hold time after a successful restore.
     */
    @Inject lateinit var personalBackupManager: PersonalBackupManager

    /**
     * Supplies latestSnapshot for the restore check and restoreCloudToRoom for the restore itself.
     */
    @Inject lateinit var personalBackupRepository: PersonalBackupRepository
    /**
     * Only count() is used here, to decide whether the local ledger is empty before offering a
     * restore.
     */
    @Inject lateinit var transactionDao: TransactionDao

    /** 推荐码绑定与会员状态 */
    @Inject lateinit var memberRepo: MemberRepository

    /** 共享账本协作仓库 */
    @Inject lateinit var collabRepository: CollabRepository

    /** 本次运行内已触发过"发现云端"检测的用户（避免每次切走再回来重复弹窗） */
    private var offeredUserId: String? = null

    /** 本次运行内已弹出过"发现云端"恢复提示 */
    var restoreOffered = false

    /**
     * Set to true on the first onResume, so the update check is scheduled once per activity
     * instance. The flag is not saved, so a recreated activity schedules it again.
     */
    private var updateChecked: Boolean = false

    /** 通知权限请求（Android 13+） */
    private val notificationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { }

    /** 按下事件的全局监听，由外部注入 */
    var touchListener: ((MotionEvent) -> Unit)? = null

    /** 上次处理过的剪贴板内容，避免同一段文字（如邀请码）反复弹窗 */
    private var lastClipboardCode: String? = null

    /** 本会话已弹过邀请提示 */
    private var componentReady = false

    /**
     * Only ACTION_DOWN reaches touchListener, and it runs before normal dispatch.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // The listener cannot consume the event, because super is always called and its result is
        // returned unchanged.
        if (event.action == MotionEvent.ACTION_DOWN) touchListener?.invoke(event)
        return super.dispatchTouchEvent(event)
    }

    /**
     * 启动期任务：周期记账到期提醒与执行，以及预算提示。
     */
    private suspend fun runBudgetStartup() {
        // The list of due rules and the created count come from separate calls. The notification
        // lists willExec, while the toast reports what executeDue actually created.
        val ctx = applicationContext
        // 周期规则到期预览：执行前先算出「将要自动记的」，通知里点名记谁的账
        val willExec = loadRecurringRules(ctx)
            .filter { it.enabled && RecurringExecutor.dueDates(it).contains(RecurringExecutor.today()) }

        // executeDue runs after willExec has been computed.
        val recurringCreated = recurringExecutor.executeDue(ctx)
        // Posts only when at least one enabled rule is due today and app notifications are
        // enabled. Otherwise it goes straight to the toasts.
        if (willExec.isNotEmpty() && NotificationManagerCompat.from(ctx).areNotificationsEnabled()) {
            // Amounts get grouping and two decimals: 1234.5 becomes "1,234.50".
            val fmt = DecimalFormat("#,##0.00")
            val names = willExec.joinToString("\n") { "${it.note}（${fmt.format(it.amount)}元）" }
            val title = ctx.getString(R.string.notif_recurring_due_title)
            val text = ctx.getString(R.string.notif_recurring_due_text_fmt, willExec.size)
            // If the package has no launch intent, tapPi stays null and the notification is built
            // without a tap action.
            val tapIntent = ctx.packageManager.getLaunchIntentForPackage(ctx.packageName)
                ?.apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP }
            val tapPi = tapIntent?.let {
                PendingIntent.getActivity(
                    ctx, 0, it,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            }
            // The short text is repeated at the top of the big text, and the rule names follow on
            // separate lines.
            val n = NotificationCompat.Builder(ctx, "recurring_due")
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(NotificationCompat.BigTextStyle()
                    .bigText("$text\n$names"))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .apply { if (tapPi != null) setContentIntent(tapPi) }
                .build()
            // A fixed id means a later startup replaces this notification instead of adding
            // another one. Any failure is swallowed so the toasts below still show.
            try { NotificationManagerCompat.from(ctx).notify(20260907, n) } catch (_: Throwable) {}
        }

        // The toast appears only when at least one record was created, showing the count.
        if (recurringCreated > 0) {
            Toast.makeText(this, getString(R.string.recurring_auto_created, recurringCreated), Toast.LENGTH_LONG).show()
        }
        // A null tip means there is nothing to say about the budget.
        val hourglassTip = budgetWatcher.checkOnStartup(applicationContext)
        if (hourglassTip != null) {
            Toast.makeText(this, hourglassTip, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * 承接以"已登录用户"身份点开的邀请链接：冷启动在 [onCreate] 处理，已在运行时切回前台则到这里。
     */
    override fun onNewIntent(intent: Intent) {
        // setIntent makes later getIntent calls see this new intent rather than the launch intent.
        super.onNewIntent(intent)
        setIntent(intent)
        // A quick-add extra is handled before any invite capture, so both can act on the same
        // intent.
        handleOpenAddIntent(intent)
        // The prompt is still subject to the componentReady and login checks inside
        // showInvitePrompt.
        if (InviteLinkHandler.handleDeepLink(this, intent)) showInvitePrompt()
    }

    /**
     * Runs on every return to the foreground, so each step below has its own guard against
     * repeating.
     */
    override fun onResume() {
        super.onResume()

        // 协作同步持有 Application 级状态，切换账号时需重置
        LedgerModeStore.appContext = applicationContext
        // A missing user id becomes an empty string, and an empty id is still compared and stored
        // below.
        val currentUid = getSharedPreferences("user_session", MODE_PRIVATE).getString("user_id", "") ?: ""
        // False on the first resume of the process because lastUserId is still null. If lastUserId
        // is "a" and the current id is "b", it becomes true.
        val userIdChanged = LedgerModeStore.lastUserId != null && LedgerModeStore.lastUserId != currentUid
        LedgerModeStore.userId = currentUid
        LedgerModeStore.userAccount = getSharedPreferences("user_session", MODE_PRIVATE).getString("account", "") ?: ""
        // refresh() runs on every resume, before the restart check.
        LedgerModeStore.refreshPersonalName()
        // 第一次 onResume 始终初始化；userId 变化（换号登录）也需重置
        if (!LedgerModeStore.initialized || userIdChanged) {
            // On restart, started and lastUserId are updated together. lastUserId only changes
            // here, so the next resume compares against the account that was restarted.
            LedgerModeStore.restoreMode()
            LedgerModeStore.initialized = true
            LedgerModeStore.lastUserId = currentUid
        }

        // App 回到前台：刷新桌面小组件
        AddRecordWidget.widgetHelper.refresh(this)

        // App 回到前台：通知个人备份管理器
        personalBackupManager.backupIfDueToday()

        // ─── 云端恢复提示：已登录 + 本次运行还没提示过这个用户 + 本次运行还没弹过恢复提示 ───
        val currentUserId = getSharedPreferences("user_session", MODE_PRIVATE).getString("user_id", "") ?: ""
        // Login state and user id come from the same "user_session" prefs that the collaboration
        // sync reads.
        val isLoggedIn = getSharedPreferences("user_session", MODE_PRIVATE).getBoolean("logged_in", false)
        // Example: the check runs once for user u1. Leaving and returning skips it because
        // offeredUserId equals u1. Switching to u2 runs it again, unless a restore dialog was
        // already shown and not reset.
        if (isLoggedIn && currentUserId.isNotBlank() && offeredUserId != currentUserId && !restoreOffered) {
            // Set before launching, so a quick second resume cannot start a second check for the
            // same user.
            offeredUserId = currentUserId
            lifecycleScope.launch {
                maybeOfferCloudRestore(currentUserId)
            }
        }

        // 兑现登录前已保存的待绑定邀请
        showInvitePrompt()

        // ─── 剪贴板邀请检测 ────────────────────────────────────────────────────────────
        // 已登录且本会话尚未处理邀请时，读取剪贴板：若复制了推荐码或链接，弹窗引导一键领取
        if (!componentReady && !isFinishing
            && getSharedPreferences("user_session", MODE_PRIVATE).getBoolean("logged_in", false)
            && getSharedPreferences("privacy_consent", MODE_PRIVATE).getInt("agreed_version", 0) >= 3
            && InviteLinkHandler.getPendingCode(this) == null
        ) {
            // Reached only when no invite dialog has been shown, the user is logged in, privacy
            // consent version is at least 3, and no referral code is already pending.
            val raw = readClipboardText()
            // The same raw clipboard text as last time is skipped, so returning to the app does
            // not prompt again.
            if (raw != null && raw != lastClipboardCode) {
                // Trimming lets a code with surrounding spaces or newlines still match the
                // whole-text check.
                val t = raw.trim()
                // 尝试解析：纯 6 位码 / 链接里的 code 参数 / 带说明的邀请文本
                val m: String? = if (t.isEmpty()) {
                    null
                } else {
                    // The whole text is tested first. Example: " ab12cd " becomes "AB12CD" and is
                    // checked against InviteLinkHandler.CODE_REGEX.
                    val upper = t.uppercase()
                    // If that fails, a code= query value is tried, then a 推荐码/邀请码 label. For
                    // example, "邀请码：ab12cd" yields "AB12CD". Each candidate must still pass
                    // codeRegex.
                    if (InviteLinkHandler.CODE_REGEX.matches(upper)) {
                        upper
                    } else {
                        // 链接提取
                        Regex("""[?&]code=([A-Za-z0-9]{6})""").find(t)
                            ?.groupValues?.get(1)?.uppercase()
                            ?.takeIf { c -> InviteLinkHandler.CODE_REGEX.matches(c) }
                            // 邀请文本提取（推荐码：XXXXXX 或 邀请码：XXXXXX）
                            ?: Regex("""(?:推荐码|邀请码)[：:\s]*([A-Za-z0-9]{6})""").find(t)
                                ?.groupValues?.get(1)?.uppercase()
                                ?.takeIf { c -> InviteLinkHandler.CODE_REGEX.matches(c) }
                    }
                }

                // Text with no code is not recorded in lastClipboardCode, so it is parsed again on
                // the next resume.
                if (m != null) {
                    val code = m
                    // Stores the untrimmed raw text, matching the comparison made before parsing.
                    lastClipboardCode = raw
                    componentReady = true // 借用同一"已提示过"标记，避免重复弹窗
                    // The dialog cannot be dismissed by tapping outside. Accepting runs
                    // activateInvite in lifecycleScope, so it stops if the activity is destroyed.
                    MaterialAlertDialogBuilder(this)
                        .setTitle("发现好友推荐码")
                        .setMessage("检测到你复制了好友推荐码：$code\n是否立即领取 7 天好友礼？")
                        .setCancelable(false)
                        .setPositiveButton("立即领取") { _, _ -> lifecycleScope.launch { activateInvite(code) } }
                        .setNegativeButton("不用了") { _, _ -> }
                        .show()
                }
            }
        }

        // ─── 检查更新 ────────────────────────────────────────────────────────────────
        if (!updateChecked) {
            // Set before the coroutine starts, so a resume during the delay does not schedule a
            // second check.
            updateChecked = true
            // 延迟 3 秒再检查
            lifecycleScope.launch {
                // The delay runs in lifecycleScope, so destroying the activity cancels the check.
                delay(3000)
                val ui = UpdateChecker.check(this@MainActivity, false)
                // Finishing and destroyed state are checked again after the check returns, because
                // the activity may have closed meanwhile.
                if (ui != null && !isFinishing && !isDestroyed) {
                    com.google.android.gms.internal.mlkit_vision_common.s3.a(this@MainActivity, ui)
                }
            }
        }
    }

    /** 读取剪贴板第一段文本内容，无内容、空白或读取失败时返回 null */
    private fun readClipboardText(): String? {
        // Any error from the clipboard service or from conversion gives null instead of an
        // exception.
        val text = try {
            val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Without a primary clip, the method returns null right away.
            val clip = cm.primaryClip ?: return null
            // A clip with no items is also treated as empty.
            if (clip.itemCount <= 0) return null
            // coerceToText turns the first item into text even when it holds a URI or an intent
            // rather than plain text.
            clip.getItemAt(0).coerceToText(this)?.toString()
        } catch (_: Throwable) {
            null
        }
        // Whitespace-only text is reported as null, so callers only see content worth parsing.
        return text?.takeIf { it.isNotBlank() }
    }

    /**
     * 应用离开前台时通知个人备份管理器。
     */
    override fun onStop() {
        super.onStop()
        // Paired with backupIfDueToday in onResume, so the backup manager sees each foreground and
        // background change of this screen.
        personalBackupManager.flushOnBackground()
    }

    /** 从云端恢复个人备份：进度弹窗 → 恢复 → 提示结果，失败可重试 */
    fun doRestoreFromCloud(uid: String) {
        // The progress dialog cannot be cancelled and is dismissed on both the success path and
        // the failure path.
        val progress = MaterialAlertDialogBuilder(this)
            .setMessage(R.string.backup_restoring_dialog)
            .setCancelable(false)
            .show()
        lifecycleScope.launch {
            try {
                // The result's billCount is shown in the success toast.
                val r = personalBackupRepository.restoreFromCloud()
                // 恢复完成后两分钟内不再触发下一次快照
                personalBackupManager.lastRunTime = System.currentTimeMillis() + 120_000L
                progress.dismiss()
                restoreOffered = false   // 恢复完了，重置，下次发现新备份可再提示
                Toast.makeText(this@MainActivity, getString(R.string.backup_restore_done_fmt, r.billCount), Toast.LENGTH_LONG).show()
            } catch (e: Exception) {
                progress.dismiss()
                restoreOffered = false   // 恢复失败，允许下次重试
                // The error message falls back to the not-signed-in string when the exception has
                // none. Retry calls this method again with the same uid, which opens a new
                // progress dialog.
                MaterialAlertDialogBuilder(this@MainActivity).setTitle(R.string.backup_restore_failed_title).setMessage(e.message ?: getString(R.string.backup_not_signed_in))
                    .setPositiveButton(R.string.backup_restore_now) { _, _ -> doRestoreFromCloud(uid) }
                    .setNegativeButton(R.string.restore_dialog_cancel, null)
                    .setCancelable(false)
                    .show()
            }
        }
    }

    /**
     * 处理 "open_add_type" extra（expense/income），直接打开记账页。
     */
    fun handleOpenAddIntent(intent: Intent?) {
        // Returns at once when the extra is absent.
        val openType = intent?.getStringExtra("open_add_type") ?: return
        intent.removeExtra("open_add_type") // 一次性消费，防 Activity 重建时重复触发
        // The extra is removed before this check, so an unknown value is also used up and ignored.
        if (openType != "expense" && openType != "income") return
        // initial_type passes the chosen type through to AddRecordActivity.
        startActivity(
            Intent(this, AddRecordActivity::class.java)
                .putExtra("initial_type", openType)
        )
    }

    /**
     * 弹出待处理的好友推荐码 / 账本邀请码提示（仅已登录时）。
     * 用 [componentReady] 防本会话重复弹，可安全重复调用。
     */
    fun showInvitePrompt() {
        // componentReady is shared with the clipboard prompt, so at most one invite dialog appears
        // per activity instance.
        if (componentReady || isFinishing) return
        val inviteCode = InviteLinkHandler.getPendingCode(this)
        val bookCode = InviteLinkHandler.getPendingLedger(this)
        // Nothing is marked as shown when no code is pending.
        if (inviteCode == null && bookCode == null) return
        // The login check comes after the pending check and before componentReady is set. A prompt
        // declined before login therefore stays available for a later onResume.
        if (!getSharedPreferences("user_session", MODE_PRIVATE).getBoolean("logged_in", false)) return
        // Set before the dialog is built, so calls made while it is open return early.
        componentReady = true
        // Picks text for three cases: both codes, only a referral code, or only a book code.
        val message = when {
            inviteCode != null && bookCode != null ->
                "你的好友邀请你一起记账\n好友推荐码：$inviteCode（得 7 天好友礼）\n账本邀请码：$bookCode（24 小时内有效）"
            inviteCode != null ->
                "你的好友邀请你一起记账\n好友推荐码：$inviteCode\n领取后可得 7 天好友礼（叠加新人礼 7 天，共 14 天会员）"
            else ->
                "好友邀请你加入协同账本\n账本邀请码：$bookCode（24 小时内有效）"
        }
        // The positive button starts activateInvite only when a referral code is present.
        MaterialAlertDialogBuilder(this)
            .setTitle(if (inviteCode != null) "好友邀请" else "账本邀请")
            .setMessage(message)
            .setCancelable(false)
            .setNegativeButton("以后再说") { _, _ -> }
            .setPositiveButton(if (inviteCode != null) "立即领取" else "去加入") { _, _ ->
                if (inviteCode != null) lifecycleScope.launch { activateInvite(inviteCode) }
                else MainActivityLedgerJoin.onClick(this, bookCode)
            }
            .show()
    }

    /** 校验推荐码并激活好友礼，成功后提示会员状态，再引导加入账本邀请。 */
    suspend fun activateInvite(code: String) {
        // Any exception from binding, prefs or status lookup ends in the failure branch with a
        // toast.
        try {
            // 设备信息留空
            val bind = memberRepo.activateInvite(code, "", "")
            // A null reward count is treated as 0, which selects the shorter success message.
            val invRewardDays = bind.inviteeRewardDays ?: 0
            // 绑定成功 → 消费本地保存的推荐码，不再重复弹
            getSharedPreferences("invite_link", MODE_PRIVATE).edit()
                .remove("pending_code").remove("pending_saved_at").apply()
            // Logged after the pending code is cleared, with the code as detail.
            EventTracker.log(this@MainActivity, "invite_bind_success", code)
            // 读取会员状态，给出到期日提示
            val expireInfo = memberRepo.currentStatus()
            // Lifetime membership takes priority. Otherwise a positive expiresAt is read as epoch
            // milliseconds and shown as a Chinese year-month-day date. With no status, nothing is
            // appended.
            val statusText = when {
                expireInfo?.isLifetime == true -> "，已升级为永久会员"
                expireInfo != null && expireInfo.expiresAt > 0L ->
                    "，会员有效期至 ${SimpleDateFormat("yyyy年M月d日", Locale.CHINA).format(Date(expireInfo.expiresAt))}"
                else -> ""
            }
            // With 7 reward days the toast reads "领取成功，好友礼 7 天" followed by the status text.
            val msg = if (invRewardDays > 0) "领取成功，好友礼 ${invRewardDays} 天$statusText（叠加新人礼共 14 天）"
                      else "领取成功$statusText"
            Toast.makeText(this@MainActivity, msg, Toast.LENGTH_LONG).show()
            // 好友礼领完 → 引导是否再加入好友协同账本
            showBookInvitePrompt()
        } catch (e: Exception) {
            // The exception message, or "unknown", is logged as the event detail.
            EventTracker.log(this@MainActivity, "invite_bind_fail", e.message ?: "unknown")
            // The user sees the exception message when there is one, otherwise a generic retry
            // text.
            Toast.makeText(this@MainActivity, e.message ?: "领取失败，请稍后重试", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 好友礼领取完后引导是否再加入协同账本。
     * 只在有待处理的账本邀请码且已登录时提示。
     */
    fun showBookInvitePrompt() {
        // Unlike showInvitePrompt, this does not check or set componentReady, so it can follow the
        // referral dialog in the same session.
        if (isFinishing) return
        // Returns early when there is no pending book code.
        val bookCode = InviteLinkHandler.getPendingLedger(this) ?: return
        // Returns early when the user is not logged in.
        if (!getSharedPreferences("user_session", MODE_PRIVATE).getBoolean("logged_in", false)) return
        MaterialAlertDialogBuilder(this)
            .setTitle("账本邀请")
            .setMessage("好友邀请你加入协同账本\n账本邀请码：$bookCode（24 小时内有效）")
            .setNegativeButton("稍后") { _, _ -> }
            .setPositiveButton("去加入") { _, _ -> MainActivityLedgerJoin.onClick(this, bookCode) }
            .show()
    }

    /**
     * 检测云端个人备份：本地账本为空、从未有过个人数据且云端有有效备份时，弹出恢复提示。
     * 已忽略或已恢复过的同一份快照不再提示。
     */
    private suspend fun maybeOfferCloudRestore(uid: String) {
        // Waits 1.8 seconds before checking. The wait runs in lifecycleScope, so leaving the
        // screen for good cancels it.
        delay(1800)

        try {
            // 本地已有账目则不打扰
            if (transactionDao.count() > 0) return
            // Even an empty ledger is not offered a restore if this device ever held personal
            // data.
            val localEverHadData = applicationContext
                .getSharedPreferences("app_settings", MODE_PRIVATE)
                .getBoolean("local_ever_had_personal_data", false)
            if (localEverHadData) return

            // 云端是否已有有效备份
            val r = personalBackupRepository.fetchSnapshot() ?: return

            // A snapshot with no bills is never offered.
            if (r.billCount <= 0) return  // 空快照不弹

            // 已忽略这份快照 / 已恢复过这份快照，不再提示
            val dismissKey = "backup_dismiss_snapshot_$uid"
            // Both keys are per user, so one account's choice does not hide another account's
            // snapshot.
            val restoredKey = "backup_restored_snapshot_$uid"
            val dismissedTs = applicationContext.getSharedPreferences("app_settings", MODE_PRIVATE)
                .getLong(dismissKey, 0L)
            // Compares exactly with the stored updatedAt, which defaults to 0. A newer snapshot
            // has a different timestamp and is offered again.
            if (r.updatedAt == dismissedTs) return
            val restoredTs = applicationContext.getSharedPreferences("app_settings", MODE_PRIVATE)
                .getLong(restoredKey, 0L)
            if (r.updatedAt == restoredTs) return

            // Passes the snapshot's timestamp so that a dismissal can record which snapshot was
            // ignored.
            showRestoreOffer(this, uid, r.updatedAt, r.billCount, r.accountCount)
        } catch (e: Exception) {
        }
    }

    /**
     * Being inside the class lets showRestoreOffer set the private restoreOffered field of the
     * given activity.
     */
    companion object {

        /**
         * 弹出"从云端恢复"提示对话框。
         */
        fun showRestoreOffer(
            activity: MainActivity,
            uid: String,
            updatedAt: Long,
            bills: Int,
            accounts: Int
        ) {
            // The activity may have closed during the delay and the snapshot lookup in
            // maybeOfferCloudRestore.
            if (activity.isFinishing || activity.isDestroyed) return  // 页面已关闭，不弹
            // doRestoreFromCloud resets this flag to false whether the restore succeeds or fails.
            activity.restoreOffered = true   // 标记本会话已提示，防重复弹窗
            // updatedAt is read as epoch milliseconds and shown to the minute, in Chinese date
            // form.
            val timeStr = SimpleDateFormat("yyyy年M月d日 HH:mm", Locale.CHINA)
                .format(Date(updatedAt))
            // Declining stores updatedAt under the dismiss key for this uid, which makes
            // maybeOfferCloudRestore skip the same snapshot later.
            MaterialAlertDialogBuilder(activity)
                .setTitle(R.string.restore_dialog_title)
                .setMessage(activity.getString(R.string.restore_dialog_message_fmt, timeStr, bills, accounts))
                .setPositiveButton(R.string.restore_dialog_ok) { _, _ -> activity.doRestoreFromCloud(uid) }
                .setNegativeButton(R.string.restore_dialog_cancel) { _, _ ->
                    // 忽略这份快照
                    activity.applicationContext.getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit()
                        .putLong("backup_dismiss_snapshot_$uid", updatedAt).apply()
                }
                .setOnCancelListener {
                    activity.applicationContext.getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit()
                        .putLong("backup_dismiss_snapshot_$uid", updatedAt).apply()
                }
                .setCancelable(false)
                .show()
        }
    }

    /**
     * The layout must be set before the bottom navigation and its tabs are looked up below.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // 主题须在 super.onCreate 之前设置
        setTheme(ThemeManager.themeResId(this))
        super.onCreate(savedInstanceState)

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 底部导航与 NavController 双向同步选中状态
        val navController = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as androidx.navigation.fragment.NavHostFragment).navController
        // The bottom bar comes from the view binding.
        val bnv = binding.bottomNav
        // The selection follows the navigation controller from here on.
        bnv.setupWithNavController(navController)

        // --- 为每个 Tab 添加选中状态指示圆点
        // 遍历 BNV 的子 ViewGroup（每个 Tab 一个），利用 duplicateParentState
        // 自动跟随选中状态显示/隐藏小圆点。
        val bnvMenuView = bnv.getChildAt(0) as? ViewGroup
        // If the first child is not a ViewGroup, no dots are added and navigation still works.
        if (bnvMenuView != null) {
            // Converts 3dp to pixels with rounding: at density 2.75, 3 × 2.75 + 0.5 = 8.75, which
            // truncates to 8px.
            val dotSize = (3 * resources.displayMetrics.density + 0.5f).toInt() // 3dp
            // 在 Activity 上下文中取强调色
            val accentColor = ThemeManager.accentColor(this)
            // Runs once for each tab container inside the menu view.
            for (i in 0 until bnvMenuView.childCount) {
                // Non-ViewGroup children are skipped.
                val tabContent = bnvMenuView.getChildAt(i) as? ViewGroup ?: continue
                if (tabContent.tag == "nav_dot_added") continue // 防重复添加
                // The tag marks a tab that already has a dot, so running this again does not add a
                // second one.
                tabContent.tag = "nav_dot_added"
                // The dot is a plain View with an oval background, and its colour comes from the
                // tint below.
                val dot = View(this).apply {
                    val lp = FrameLayout.LayoutParams(dotSize, dotSize).apply {
                        gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                        // The bottom margin equals the dot size, so the dot sits one dot-height
                        // above the tab's bottom edge.
                        bottomMargin = dotSize // 距底部一个圆点的高度
                    }
                    layoutParams = lp
                    isDuplicateParentStateEnabled = true // 跟随父 tab 的选中状态自动显隐
                    val drawable = GradientDrawable().apply {
                        shape = GradientDrawable.OVAL
                        setColor(Color.WHITE) // 实际颜色由 backgroundTint 控制
                    }
                    background = drawable
                    // Order matters: the empty state set matches every state, so it must come
                    // after state_checked. A checked tab gets the accent colour and every other
                    // tab stays transparent.
                    backgroundTintList = ColorStateList(
                        arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
                        intArrayOf(accentColor, Color.TRANSPARENT)
                    )
                }
                // Added as the last child of the tab, so it is drawn above the tab's own views.
                tabContent.addView(dot)
            }
        }

        // 共享账本协作身份就绪
        bindCollabIdentity(this, collabRepository, this)

        // Cold-start counterpart of the call in onNewIntent.
        handleOpenAddIntent(intent)
        // 冷启动由邀请链接拉起：记录落地事件，绑定在登录后由 showInvitePrompt 引导
        if (InviteLinkHandler.handleDeepLink(this, intent)) {
            // Only the landing is logged here. Binding waits for showInvitePrompt after login.
            EventTracker.log(this, "deeplink_land", "main")
        }

        // 问题日志回传：有日志就弹层让用户复制分享，没出问题的用户零打扰
        val issue = IssueLogs.logFiles(this).firstOrNull()
        // Only the first log file returned is shown.
        if (issue != null) {
            // The whole file is read and then cut to 4000 characters. The dialog shows the first
            // 500, and the copy button puts all 4000 on the clipboard.
            val excerpt = FileInputStream(issue).bufferedReader().use { it.readText() }.take(4000)
            MaterialAlertDialogBuilder(this)
                .setTitle(R.string.issue_report_title)
                .setMessage(
                    getString(R.string.issue_report_message) + "\n\n" +
                        excerpt.take(500) +
                        if (excerpt.length > 500) "\n\n（复制后将获得完整日志）" else ""
                )
                .setPositiveButton(R.string.issue_report_copy) { _, _ ->
                    val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // The clipboard label is 问题日志, and the text is the excerpt.
                    cm.setPrimaryClip(ClipData.newPlainText("问题日志", excerpt))
                }
                .setNegativeButton(R.string.issue_report_dismiss) { _, _ -> }
                .setCancelable(false)
                .show()
        }

        // API 33+ 通知权限请求（只询问一次）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The asked flag lives in app_settings, the same prefs used for the restore keys.
            val prefs = getSharedPreferences("app_settings", MODE_PRIVATE)
            val alreadyAsked = prefs.getBoolean("notif_perm_asked", false)
            val alreadyGranted = ContextCompat.checkSelfPermission(
                this, Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
            // Asks only when the permission was never requested and is not already granted.
            if (!alreadyAsked && !alreadyGranted) {
                // Recorded before launching, so the request is never repeated even if the user
                // denies or dismisses it. The launcher callback is empty.
                prefs.edit().putBoolean("notif_perm_asked", true).apply()
                notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }

        // 预算每日检查闹钟（每天 20:00）
        run {
            // Both alarm blocks use the same pattern: a fixed request code and FLAG_UPDATE_CURRENT
            // on a PendingIntent. Running onCreate again replaces the earlier alarm for that
            // intent instead of adding another.
            val am = getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val budgetIntent = Intent(this, BudgetDailyReceiver::class.java).apply {
                action = "com.galtenor.xiaogou.BUDGET_DAILY_CHECK"
            }
            // The fixed request code ties this alarm to one PendingIntent.
            val pi = PendingIntent.getBroadcast(
                this, 20260915, budgetIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            // Targets 20:00 today.
            val cal = Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, 20)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                // At 21:30, 20:00 today has passed, so the first trigger moves to 20:00 tomorrow.
                // At 19:00 it stays today.
                if (before(Calendar.getInstance())) add(Calendar.DAY_OF_YEAR, 1)
            }
            try {
                // An inexact repeating alarm lets the system shift the time. Any error is ignored,
                // and startup continues without this alarm.
                am.setInexactRepeating(
                    AlarmManager.RTC_WAKEUP,
                    cal.timeInMillis,
                    AlarmManager.INTERVAL_DAY,
                    pi
                )
            } catch (_: Throwable) {
                // 设置闹钟失败时忽略
            }
        }

        // 每日记账提醒闹钟
        AppUtils.scheduleDailyReminder(this)

        // 信用卡还款提醒闹钟（每天 09:00）
        run {
            // Same scheduling pattern as the budget alarm, with its own request code and receiver
            // action.
            val am = getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val cardIntent = Intent(this, CreditCardReminderReceiver::class.java).apply {
                action = "com.galtenor.xiaogou.CREDIT_CARD_REMINDER"
            }
            val pi = PendingIntent.getBroadcast(
                this, 20261128, cardIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            // Milliseconds are also zeroed here. At 08:00 the first trigger is 09:00 today, and at
            // 10:00 it is 09:00 tomorrow.
            val cal = Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, 9)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
                if (before(Calendar.getInstance())) add(Calendar.DAY_OF_YEAR, 1)
            }
            try {
                // Like the budget alarm, a failure here is ignored.
                am.setInexactRepeating(
                    AlarmManager.RTC_WAKEUP,
                    cal.timeInMillis,
                    AlarmManager.INTERVAL_DAY,
                    pi
                )
            } catch (_: Throwable) {
                // 设置闹钟失败时忽略
            }
        }

        // ─── 预算检测 + 周期记账：在协程里跑 ────────────────────
        lifecycleScope.launch {
            // Runs last in onCreate, in lifecycleScope, so it starts after the dialogs and alarms
            // above and is cancelled if the activity is destroyed.
            runBudgetStartup()
        }
    }
}
