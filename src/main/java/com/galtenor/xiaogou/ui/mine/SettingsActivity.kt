/*
 * Settings screen: cloud backup and restore, sync diagnostics, theme, voice, sounds and haptics,
 * smart suggestions, auto record, daily reminder, app lock, export / import and account actions.
 * Row taps go to SettingsClickListener, switches to SettingsToggleListener, dialog buttons to
 * SettingsDialogClickListener and results to SettingsCallback / UriResultCallback; the coroutine
 * bodies live in the SettingsActivity* files.
 */
package com.galtenor.xiaogou.ui.mine

import base.BaseActivity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import app.databinding.ActivitySettingsBinding
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.data.auth.AuthRepository
import com.galtenor.xiaogou.data.backup.PersonalBackupManager
import com.galtenor.xiaogou.data.backup.PersonalBackupRepository
import com.galtenor.xiaogou.data.collab.CollabRepository
import com.galtenor.xiaogou.data.member.MemberGate
import com.galtenor.xiaogou.data.member.MemberRepository
import com.galtenor.xiaogou.util.AppUtils
import com.galtenor.xiaogou.util.DropSoundPlayer
import com.galtenor.xiaogou.util.ThemeManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dagger.hilt.android.AndroidEntryPoint
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@AndroidEntryPoint
class SettingsActivity : BaseActivity(19) {

    @Inject lateinit var backupRepository: PersonalBackupRepository
    @Inject lateinit var backupManager: PersonalBackupManager
    @Inject lateinit var benefitGate: MemberGate
    @Inject lateinit var memberRepo: MemberRepository
    @Inject lateinit var authRepository: AuthRepository
    @Inject lateinit var collabRepository: CollabRepository

    lateinit var binding: ActivitySettingsBinding
    val mineViewModel: MineViewModel by ViewModelLazy(
        MineViewModel::class, SettingsActivityViewModelStoreProducer(this),
        SettingsActivityViewModelFactoryProducer(this), SettingsActivityCreationExtrasProducer(null, this),
    )
    val themeOptions: List<String> = ThemeManager.themes.map { it.key }
    val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
    val minVoiceDurationSec = 5
    val maxVoiceDurationSec = 60
    val minSilenceSeconds = 1.0
    val maxSilenceSeconds = 15.0

    // Switch listeners act only while these are true, so that setting a switch from code is silent.
    var initialized = false
    var dailyReminderReady = false
    var appLockSwitchSilent = false
    var restoreDialog: AlertDialog? = null
    var backupDialog: AlertDialog? = null
    // Export format for the document picker result: 0 CSV, 1 encrypted .xgbak, 2 xlsx.
    var recordSoundType = 0
    var pendingAccount: String? = null

    val backupPickerLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.CreateDocument("*/*"), UriResultCallback(this, 0))
    val csvImportLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.OpenDocument(), UriResultCallback(this, 1))
    val exportLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.OpenDocument(), UriResultCallback(this, 1))
    val importLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.OpenDocument(), UriResultCallback(this, 2))

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(ThemeManager.getThemeStyleRes(this))
        super.onCreate(savedInstanceState)
        binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.setNavigationOnClickListener(SettingsClickListener(this, 20))
        listOf(
            R.id.row_backup_now, R.id.row_sync_diagnostics, R.id.row_theme, R.id.row_silence_timeout,
            R.id.row_max_duration, R.id.row_keywords, R.id.row_auto_record, R.id.row_payment_diagnostics,
            R.id.row_notification_manage, R.id.row_reminder_time, R.id.row_sub_category, R.id.row_export_import,
            R.id.row_import, R.id.row_import_bills, R.id.row_merchant_memory, R.id.row_clear_data,
            R.id.row_change_password, R.id.row_delete_account, R.id.row_logout, R.id.row_change_pin,
        ).forEachIndexed { i, id -> findViewById<View>(id).setOnClickListener(SettingsClickListener(this, i)) }
        findViewById<View>(R.id.row_restore).setOnClickListener { runWithCloudBackupPermission(SettingsActionDispatcher(this, 3)) }

        val prefs = applicationContext.getSharedPreferences("app_settings", MODE_PRIVATE)
        binding.switchVoiceQuick.isChecked = prefs.getBoolean("voice_quick_mode", false)
        binding.switchVoiceBroadcast.isChecked = prefs.getBoolean("voice_broadcast_enabled", false)
        binding.smartSuggestionSwitch.isChecked = prefs.getBoolean("smart_suggestion_enabled", false)
        binding.switchHaptic.isChecked = prefs.getBoolean("haptic_enabled", true)
        binding.switchDropSound.isChecked = prefs.getBoolean("drop_sound_enabled", true)
        binding.switchDailyReminder.isChecked = prefs.getBoolean("daily_reminder_enabled", false)
        binding.switchAppLock.isChecked = prefs.getBoolean("app_lock_enabled", false)
        binding.reminderTimeText.text = String.format(
            Locale.CHINA, "%02d:%02d", prefs.getInt("daily_reminder_hour", 20), prefs.getInt("daily_reminder_minute", 0)
        )
        listOf(
            binding.switchBackup, binding.switchVoiceQuick, binding.switchVoiceBroadcast, binding.smartSuggestionSwitch,
            binding.switchHaptic, binding.switchDropSound, binding.switchDailyReminder, binding.switchAppLock,
        ).forEachIndexed { i, s -> s.setOnCheckedChangeListener(SettingsToggleListener(this, i)) }
        refreshBackupStatus()
        refreshVoiceDuration()
        refreshSilenceTimeout()
        refreshRecordCount()
        refreshSoundOptions()
        initialized = true
        dailyReminderReady = true
        appLockSwitchSilent = true

        lifecycleScope.launch { mineViewModel.reportCacheCleared.collect { SettingsCallback(this@SettingsActivity, 1)(it) } }
        lifecycleScope.launch { mineViewModel.accountOperationState.collect { SettingsCallback(this@SettingsActivity, 2)(it) } }
        lifecycleScope.launch { mineViewModel.changePasswordState.collect { SettingsCallback(this@SettingsActivity, 3)(it) } }
        lifecycleScope.launch { prefetchMemberStatus() }
    }

    override fun onResume() {
        super.onResume()
        refreshNotifyStatus()
        lifecycleScope.launch { syncBackupSwitch() }
    }

    suspend fun ensureMemberStatusLoaded() {
        if (memberRepo.currentStatus() == null) runCatching { memberRepo.getStatus(false) }
    }

    fun loggedAccount(): String = authRepository.getSavedAccount()

    fun runWithCloudBackupPermission(action: () -> Unit) {
        lifecycleScope.launch { RunWithCloudBackupPermissionAction(this@SettingsActivity, action).execute() }
    }

    fun refreshBackupStatus() {
        val enabled = applicationContext.getSharedPreferences("app_settings", MODE_PRIVATE)
            .getBoolean("personal_backup_enabled", false)
        val wasInitialized = initialized
        initialized = false
        binding.switchBackup.isChecked = enabled
        initialized = wasInitialized
    }

    private fun progressDialog(message: String): AlertDialog =
        MaterialAlertDialogBuilder(this).setMessage(message).setCancelable(false).show()

    fun manualBackup() {
        val progress = progressDialog("正在备份…")
        lifecycleScope.launch { manualBackupAndReport(progress) }
    }

    fun confirmRestore() {
        val checking = progressDialog("正在检查云端备份…")
        lifecycleScope.launch { runConfirmRestore(checking) }
    }

    fun restoreNow() {
        val progress = progressDialog("正在恢复…")
        lifecycleScope.launch { runDoRestore(progress) }
    }

    fun onRestoreConfirmed(dialog: DialogInterface?, which: Int) = restoreNow()

    /** A failure dialog whose retry button runs [retry]. */
    fun showConfirmDialog(titleRes: Int, message: String, retry: () -> Unit) {
        MaterialAlertDialogBuilder(this)
            .setTitle(titleRes)
            .setMessage(message)
            .setPositiveButton("重试") { _, _ -> retry() }
            .setNegativeButton(R.string.btn_cancel, null)
            .show()
    }

    suspend fun onThemeChosen(theme: String) = OnThemeChosenAction(this, theme).execute()

    suspend fun showLogoutConfirm() = ShowLogoutConfirmAction(this).execute()

    fun previewBillImport(uri: android.net.Uri) = PreviewBillImportAction(this, uri).execute()

    private fun inputDialog(title: String, input: EditText): AlertDialog =
        MaterialAlertDialogBuilder(this)
            .setTitle(title)
            .setView(input)
            .setPositiveButton("确定", null)
            .setNegativeButton(R.string.btn_cancel, null)
            .create()

    /** Asks for a 4-digit PIN; [callback] gets it once PinConfirmClickListener accepts it. */
    fun showPinDialog(title: String, callback: (String) -> Any?) {
        val input = EditText(this).apply {
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        }
        val dialog = inputDialog(title, input)
        dialog.setOnShowListener(DialogShowListener(callback, input, this, dialog))
        dialog.show()
    }

    /** Asks for a password of at least 4 characters and hands it to [onDone]. */
    fun showEditDialog(title: String, onDone: (String) -> Any?) {
        val input = EditText(this).apply {
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        MaterialAlertDialogBuilder(this)
            .setTitle(title)
            .setView(input)
            .setPositiveButton("确定", DialogActionListener(input, this, onDone, 3))
            .setNegativeButton(R.string.btn_cancel, null)
            .show()
    }

    fun setAppLockChecked(checked: Boolean) {
        appLockSwitchSilent = false
        binding.switchAppLock.isChecked = checked
        appLockSwitchSilent = true
    }

    fun refreshVoiceDuration() {
        val ms = applicationContext.getSharedPreferences("app_settings", MODE_PRIVATE).getLong("voice_max_duration_ms", 10_000L)
        binding.voiceDurationText.text = "${ms / 1000} 秒"
    }

    fun refreshSilenceTimeout() {
        val ms = applicationContext.getSharedPreferences("app_settings", MODE_PRIVATE).getInt("voice_silence_timeout_ms", 1200)
        binding.silenceTimeoutText.text = String.format(Locale.CHINA, "%.1f 秒", ms / 1000.0)
    }

    fun refreshRecordCount() {
        binding.recordCountText.text = "${AppUtils.loadCategoryKeywords(this).values.sumOf { it.size }} 条"
    }

    fun isNotificationAccessEnabled(): Boolean =
        NotificationManagerCompat.getEnabledListenerPackages(this).contains(packageName)

    fun refreshNotifyStatus() {
        binding.notifyStatusText.text = if (isNotificationAccessEnabled()) "已开启" else "未开启"
    }

    fun openNotificationSettings() {
        runCatching { startActivity(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)) }
    }

    /** Payment recognition self-check: permission state and the recent notification records. */
    fun showDiagnostics() {
        val fmt = SimpleDateFormat("MM-dd HH:mm:ss", Locale.CHINA)
        val records = AppUtils.loadPaymentRecords(this)
        val report = buildString {
            append("通知读取权限：").append(if (isNotificationAccessEnabled()) "已开启" else "未开启").append('\n')
            append("最近识别记录：").append(records.size).append(" 条")
            records.forEach { append("\n\n").append(fmt.format(Date(it.timeMs))).append(' ').append(it.pkg).append('\n').append(it.title.orEmpty()).append(' ').append(it.body).append("\n→ ").append(it.result) }
        }
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.btn_diagnostics)
            .setMessage(report)
            .setPositiveButton("复制", KeywordActionClickListener(1, this, report))
            .setNeutralButton("清空记录", SettingsDialogClickListener(this, 15))
            .setNegativeButton("关闭", null)
            .show()
    }

    fun refreshSoundOptions() {
        val prefs = applicationContext.getSharedPreferences("app_settings", MODE_PRIVATE)
        val selected = prefs.getInt("record_sound_type", 0)
        val enabled = prefs.getBoolean("drop_sound_enabled", true)
        binding.soundOptions.removeAllViews()
        for (spec in DropSoundPlayer.soundEffects) {
            val row = LinearLayout(this)
            val label = TextView(this).apply {
                text = if (spec.loop) "${spec.displayName}（会员）" else spec.displayName
                layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
            }
            val pad = (12 * resources.displayMetrics.density).toInt()
            val preview = TextView(this).apply { text = if (spec.type == selected) "✓ 试听" else "试听"; setPadding(pad, pad, pad, pad) }
            row.gravity = android.view.Gravity.CENTER_VERTICAL
            row.addView(label)
            row.addView(preview)
            row.isEnabled = enabled
            val item = OptionRow(spec.type, row, preview, label)
            row.setOnClickListener(SoundOptionClickListener(item, this))
            preview.setOnClickListener(SoundOptionClickListener(this, item))
            binding.soundOptions.addView(row)
        }
    }

    internal fun selectSoundType(item: OptionRow) {
        applicationContext.getSharedPreferences("app_settings", MODE_PRIVATE).edit().putInt("record_sound_type", item.index).apply()
        refreshSoundOptions()
        DropSoundPlayer.playSound(this, item.index, false)
    }
}

/** Turning the backup switch on: the member gate and the account confirmation. */
internal fun initBackupSectionTask(activity: SettingsActivity): suspend CoroutineScope.() -> Unit = { activity.refreshBackupGate() }
