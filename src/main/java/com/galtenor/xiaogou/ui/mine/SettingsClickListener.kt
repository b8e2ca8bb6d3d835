/*
 * Dispatches every settings row tap on one integer fixed at construction: each actionId opens a
 * dialog, starts a screen or file picker, or calls a method on the owning SettingsActivity. The
 * activity is the shared state, supplying theme options, voice limits, launchers and helpers, and
 * each follow-up listener receives it with a numeric code that selects its own branch. Several
 * branches read SharedPreferences directly to prefill dialogs, so keys, types and defaults here
 * must match whatever writes them. Ids outside the handled range fall through to a sound preview.
 */
package com.galtenor.xiaogou.ui.mine

import android.app.TimePickerDialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.service.notification.NotificationListenerService
import android.view.View
import android.widget.EditText
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.internal.mlkit_vision_common.t4
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.service.PaymentNotifyListener
import com.galtenor.xiaogou.util.AppUtils
import com.galtenor.xiaogou.util.CategoryCatalog
import com.galtenor.xiaogou.util.DropSoundPlayer
import com.galtenor.xiaogou.util.ThemeManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * One instance per clickable setting; because actionId never changes after construction, the same
 * class can serve many views that differ only by id.
 */
class SettingsClickListener(
    private val activity: SettingsActivity,
    private val actionId: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (actionId) {
            0 -> {
                // backupNow is passed as a Runnable, so runWithCloudBackupPermission decides when
                // it runs; calling it directly would skip that step.
                activity.runWithCloudBackupPermission {
                    activity.manualBackup()
                }
            }
            1 -> {
                activity.lifecycleScope.launch { activity.showSyncDiagnostics() }
            }
            2 -> {
                val currentTheme = ThemeManager.getSavedTheme(activity)
                val themes = activity.themeOptions.map { ThemeManager.getThemeName(it) }.toTypedArray()
                // A saved theme missing from themeOptions gives indexOf -1, which is mapped to 0
                // so the first entry is preselected instead of passing an invalid index.
                val currentIndex = activity.themeOptions.indexOf(currentTheme).takeIf { it >= 0 } ?: 0
                // The names array is built from themeOptions in the same order, so the index that
                // SettingsDialogClickListener code 0 receives lines up with the option list.
                MaterialAlertDialogBuilder(activity)
                    .setTitle(R.string.settings_change_theme)
                    .setSingleChoiceItems(themes, currentIndex, SettingsDialogClickListener(activity, 0))
                    .setNegativeButton(R.string.btn_cancel, null)
                    .setCancelable(true)
                    .show()
            }
            3 -> {
                val prefs = activity.applicationContext.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                // The timeout is stored in milliseconds as an Int, defaulting to 1200.
                val currentMs = prefs.getInt("voice_silence_timeout_ms", 1200)
                val currentSeconds = currentMs / 1000.0
                // Whole seconds drop the decimal: 2000 ms becomes 2.0 and shows "2", while the
                // default 1200 ms becomes 1.2 and shows "1.2" through the one-decimal format.
                val displayText = if (currentSeconds % 1.0 == 0.0) {
                    currentSeconds.toInt().toString()
                } else {
                    String.format(Locale.CHINA, "%.1f", currentSeconds)
                }
                val input = EditText(activity).apply {
                    // The decimal flag is needed because fractional values such as 2.5 are
                    // allowed.
                    inputType = android.text.InputType.TYPE_CLASS_NUMBER or android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL
                    setText(displayText)
                    setSelection(text.length)
                    hint = "请输入 1~15 之间的数字"
                    // This padding is in raw pixels, unlike the density-scaled padding of the
                    // password dialog.
                    setPadding(48, 24, 48, 24)
                }
                val dialog = MaterialAlertDialogBuilder(activity)
                    .setTitle("语音自动识别时长")
                    .setMessage("说完后等待多少秒自动结束识别？\n可输入 1~15 之间的数字（支持小数，如 2.5）")
                    .setView(input)
                    .setPositiveButton("确定", null)
                    .setNegativeButton(R.string.btn_cancel, null)
                    .create()
                // The positive button is built with a null listener; the dialog, input field and
                // code 1 go to SettingsDialogShowListener, which runs after show, once the
                // dialog's buttons exist.
                dialog.setOnShowListener(SettingsDialogShowListener(dialog, input, activity, 1))
                dialog.show()
            }
            4 -> {
                val prefs = activity.applicationContext.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                // This key is stored as a Long, so it must be read with getLong; getInt would
                // throw on a stored Long. The default is 10 seconds.
                val currentMs = prefs.getLong("voice_max_duration_ms", 10_000L)
                // Integer division drops any fraction, so 12500 ms is shown as 12.
                val currentSeconds = (currentMs / 1000).toInt()
                val input = EditText(activity).apply {
                    // Only whole numbers are accepted, matching the integer range from the
                    // activity's minimum and maximum.
                    inputType = android.text.InputType.TYPE_CLASS_NUMBER
                    setText(currentSeconds.toString())
                    setSelection(text.length)
                    val minSec = activity.minVoiceDurationSec
                    val maxSec = activity.maxVoiceDurationSec
                    hint = "请输入 $minSec~$maxSec 之间的整数"
                    setPadding(48, 24, 48, 24)
                }
                val minSec = activity.minVoiceDurationSec
                val maxSec = activity.maxVoiceDurationSec
                val dialog = MaterialAlertDialogBuilder(activity)
                    .setTitle("最大录音时长")
                    .setMessage("录音达到多少秒自动结束识别？\n可输入 $minSec~$maxSec 之间的整数")
                    .setView(input)
                    .setPositiveButton("确定", null)
                    .setNegativeButton(R.string.btn_cancel, null)
                    .create()
                // Same deferred button handling as the silence dialog, but with code 0 instead of
                // 1.
                dialog.setOnShowListener(SettingsDialogShowListener(dialog, input, activity, 0))
                dialog.show()
            }
            5 -> {
                // Keywords come back grouped by category key; an empty result shows an explanation
                // in place of a list.
                val keywords = AppUtils.loadCategoryKeywords(activity)
                if (keywords.isEmpty()) {
                    MaterialAlertDialogBuilder(activity)
                        .setTitle("AI 学习的关键词")
                        .setMessage(
                            "暂无学习记录。\n\n" +
                            "当你在记账时手动修改分类，" +
                            "或给有备注的账目选择非默认分类后，" +
                            "系统会自动记住「备注→分类」的对应关系，" +
                            "下次语音记账时优先匹配。"
                        )
                        .setPositiveButton("知道了", null)
                        .show()
                } else {
                    val items = arrayListOf<Pair<String, String>>() // keyword → categoryDisplayName
                    // Flattens the grouping into one pair per keyword, so a category with three
                    // keywords yields three rows.
                    for ((categoryKey, kwList) in keywords) {
                        val displayName = CategoryCatalog.getDisplayName(categoryKey)
                        for (kw in kwList) {
                            items.add(kw to displayName)
                        }
                    }
                    // Rows read as category · keyword, and display keeps the order of items, so a
                    // tapped row index picks the matching pair.
                    val display = items.map { "${it.second} · ${it.first}" }.toTypedArray()
                    // Both the row tap and the clear-all button get a HistoryDeleteClickListener
                    // over the same items list, built with the two arguments in opposite order.
                    MaterialAlertDialogBuilder(activity)
                        .setTitle("AI 学习的关键词（${items.size}）")
                        .setItems(display, HistoryDeleteClickListener(items, activity))
                        .setNeutralButton("清空全部", HistoryDeleteClickListener(activity, items))
                        .setNegativeButton("关闭", null)
                        .show()
                }
            }
            6 -> {
                // Setup completion lives in its own preferences file, apart from app_settings.
                val prefs = activity.getSharedPreferences("xiaogou_auto_setup", Context.MODE_PRIVATE)
                val enabled = prefs.getBoolean("done", false)
                if (!enabled || !activity.isNotificationAccessEnabled()) {
                    // 未启动自动记账 / 通知读取权限现在被关，引导用户去引导页
                    activity.startActivity(Intent(activity, AutoRecordSetupActivity::class.java))
                } else {
                    // 已启动：显示状态详情和诊断入口
                    if (activity.isNotificationAccessEnabled()) {
                        // Follow-up codes 7 and 8 serve the diagnostics and recent-records
                        // buttons.
                        MaterialAlertDialogBuilder(activity)
                            .setTitle(R.string.btn_feedback)
                            .setMessage("当前状态：已开启。\n\n付款后桌面小组件会显示金额和记账按钮。\n如果没有出现提醒，可以点「最近识别记录」查看收到的通知原文。\n\n如果系统里误关了权限，可点下方按钮重新检查。")
                            .setPositiveButton(R.string.btn_diagnostics, SettingsDialogClickListener(activity, 7))
                            .setNeutralButton(R.string.btn_recent_records, SettingsDialogClickListener(activity, 8))
                            .setNegativeButton("关闭", null)
                            .show()
                    } else {
                        // 已启动但通知权限没给 —— 用指引弹窗让用户重新打开
                        val dialogView = activity.layoutInflater.inflate(R.layout.dialog_auto_setup_guide, null)
                        val dialog = MaterialAlertDialogBuilder(activity)
                            .setTitle(R.string.btn_feedback)
                            .setView(dialogView)
                            .setPositiveButton(R.string.btn_diagnostics, SettingsDialogClickListener(activity, 9))
                            .setNegativeButton("关闭", null)
                            .create()

                        // The guide buttons sit inside the inflated layout, so their listeners are
                        // attached after the dialog is built and before show; each listener also
                        // receives the dialog.
                        dialogView.findViewById<android.widget.TextView>(R.id.btn_open_notification_access)
                            .setOnClickListener(GuideDialogClickListener(activity, dialog))
                        dialogView.findViewById<android.widget.TextView>(R.id.btn_open_accessibility)
                            .setOnClickListener(GuideDialogClickListener(dialog, activity))

                        dialog.show()
                    }
                }
            }
            7 -> {
                activity.showDiagnostics()
            }
            8 -> {
                val setup = activity.getSharedPreferences("xiaogou_auto_setup", Context.MODE_PRIVATE)
                // Here only the setup flag is checked, not the listener permission.
                if (!setup.getBoolean("done", false)) {
                    activity.startActivity(Intent(activity, AutoRecordSetupActivity::class.java))
                } else {
                    val isMiui = t4.a(activity)
                    // The boolean picks one of two hint strings, which is then formatted into the
                    // guide message.
                    val hyperosHint = activity.getString(if (isMiui) R.string.notification_manage_hyperos_yes else R.string.notification_manage_hyperos_no)
                    // A rebind is requested only when this package is among the enabled
                    // notification listeners, and runCatching swallows any exception it throws so
                    // the dialog below still appears.
                    if (NotificationManagerCompat.getEnabledListenerPackages(activity).contains(activity.packageName)) {
                        runCatching { NotificationListenerService.requestRebind(ComponentName(activity, PaymentNotifyListener::class.java)) }
                    }
                    MaterialAlertDialogBuilder(activity)
                        .setTitle(R.string.notification_manage_title)
                        .setMessage(activity.getString(R.string.notification_manage_guide, hyperosHint))
                        .setPositiveButton(R.string.notification_manage_restart, SettingsDialogClickListener(activity, 10))
                        .setNeutralButton(R.string.notification_manage_fg_guide, SettingsDialogClickListener(activity, 11))
                        .setNegativeButton("关闭", null)
                        .show()
                }
            }
            9 -> {
                // The picker opens at the saved hour and minute, defaulting to 20:00 in 24-hour
                // mode, and the chosen time goes to ReminderTimeSetListener.
                val listener = ReminderTimeSetListener(activity)
                val prefs = activity.applicationContext.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                val hour = prefs.getInt("daily_reminder_hour", 20)
                val minute = prefs.getInt("daily_reminder_minute", 0)
                TimePickerDialog(activity, listener, hour, minute, true).show()
            }
            10 -> {
                activity.startActivity(Intent(activity, SubCategoryManageActivity::class.java))
            }
            11 -> {
                // This reads a preferences file named settings, not app_settings.
                val prefs = activity.getSharedPreferences("settings", Context.MODE_PRIVATE)
                val lastExport = prefs.getLong("last_export_at", 0L)
                // 0 means no export has been recorded; a positive epoch-millisecond value is
                // formatted as year-month-day hour:minute.
                val statusText = if (lastExport > 0) {
                    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
                    val dateStr = sdf.format(Date(lastExport))
                    activity.getString(R.string.last_export_time, dateStr)
                } else {
                    activity.getString(R.string.last_export_none)
                }
                // The order of these options fixes the indices that follow-up code 12 receives.
                val options = arrayOf(
                    activity.getString(R.string.export_wechat),
                    activity.getString(R.string.export_excel),
                    activity.getString(R.string.import_data),
                    activity.getString(R.string.clear_data),
                )
                MaterialAlertDialogBuilder(activity)
                    // A message would hide the list, so the last-export line stands in the title.
                    .setTitle(statusText)
                    .setItems(options, SettingsDialogClickListener(activity, 12))
                    .setNegativeButton(R.string.cancel, null)
                    .show()
            }
            12 -> {
                // Several MIME types are offered because CSV files are often labelled as plain
                // text or generic binary by the document provider.
                val mimeTypes = arrayOf("text/csv", "text/comma-separated-values", "text/plain", "application/octet-stream")
                activity.importLauncher.launch(mimeTypes)
            }
            13 -> {
                val mimeTypes = arrayOf("text/csv", "text/comma-separated-values", "text/plain", "application/vnd.ms-excel", "application/octet-stream")
                activity.exportLauncher.launch(mimeTypes)
            }
            14 -> {
                activity.startActivity(Intent(activity, MerchantMemoryActivity::class.java))
            }
            15 -> {
                // Clearing all bills needs this confirmation; confirming goes to follow-up code
                // 1.
                MaterialAlertDialogBuilder(activity)
                    .setTitle(R.string.clear_profile_title)
                    .setMessage(R.string.clear_profile_message)
                    .setPositiveButton(R.string.clear_profile_confirm, SettingsDialogClickListener(activity, 1))
                    .setNegativeButton(R.string.cancel, null)
                    .show()
            }
            16 -> {
                // Padding is scaled by density: at 2.0, 24 dp becomes 48 px and 8 dp becomes 16
                // px, and toInt truncates any fraction.
                val dp = activity.resources.displayMetrics.density
                val layout = android.widget.LinearLayout(activity).apply {
                    orientation = android.widget.LinearLayout.VERTICAL
                    setPadding((24 * dp).toInt(), (8 * dp).toInt(), (24 * dp).toInt(), 0)
                }
                val oldPwdInput = android.widget.EditText(activity).apply {
                    hint = "请输入旧密码"
                    inputType = android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD
                    isSingleLine = true
                }
                val newPwdInput = android.widget.EditText(activity).apply {
                    hint = "新密码（8-20位，含字母+数字）"
                    inputType = android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD
                    isSingleLine = true
                }
                val confirmPwdInput = android.widget.EditText(activity).apply {
                    hint = "请再次输入新密码"
                    inputType = android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD
                    isSingleLine = true
                }
                // The fields stack vertically in the order old, new, confirm.
                layout.addView(oldPwdInput)
                layout.addView(newPwdInput)
                layout.addView(confirmPwdInput)

                // The three fields are handed to ChangePasswordClickListener, which gets them
                // together with the activity when the confirm button is pressed.
                MaterialAlertDialogBuilder(activity)
                    .setTitle(R.string.change_password_title)
                    .setView(layout)
                    .setPositiveButton("确认修改", ChangePasswordClickListener(activity, oldPwdInput, newPwdInput, confirmPwdInput))
                    .setNegativeButton(R.string.cancel, null)
                    .show()
            }
            17 -> {
                // Account logoff needs this second confirmation; continuing goes to follow-up code
                // 14.
                MaterialAlertDialogBuilder(activity)
                    .setTitle(R.string.account_logoff_confirm_title)
                    .setMessage(
                        "注销后将产生以下后果，且不可恢复：\n\n" +
                            "1. 云端账号（用户名、密码）将被删除，无法再使用该账号登录；\n" +
                            "2. 你将自动退出加入的所有协同账本；账本内由你创建的账单会保留，但创建者将显示为「已注销用户」；\n" +
                            "3. 云端个人账单备份、会员档案、邀请记录与埋点记录将被删除；支付订单仅保留去标识化的对账记录；\n" +
                            "4. 本机全部账单、资金账户、预算与个人设置将被清除。\n\n" +
                            "确定要注销吗？"
                    )
                    .setPositiveButton("继续注销", SettingsDialogClickListener(activity, 14))
                    .setNegativeButton(R.string.cancel, null)
                    .show()
            }
            18 -> {
                // Logging out also asks for confirmation first; confirming goes to follow-up code
                // 2.
                MaterialAlertDialogBuilder(activity)
                    .setTitle("退出登录")
                    .setMessage("退出后需重新登录。\n\n为避免多人共用设备时看到彼此的账目，退出登录会清空本机账单、资金账户与协同账本缓存；已开启云备份的用户可在重新登录后从云端恢复，未备份的数据将无法找回。\n\n确定退出吗？")
                    .setPositiveButton("退出", SettingsDialogClickListener(activity, 2))
                    .setNegativeButton(R.string.cancel, null)
                    .show()
            }
            19 -> {
                val prefs = activity.applicationContext.getSharedPreferences("app_settings", android.content.Context.MODE_PRIVATE)
                // A missing key falls back to an empty string, so a blank value means no lock PIN
                // has been set and the user is told to enable the lock first.
                val hash = prefs.getString("app_lock_pin_hash", "") ?: ""
                if (hash.isNullOrBlank()) {
                    android.widget.Toast.makeText(activity, "请先开启应用锁", android.widget.Toast.LENGTH_SHORT).show()
                } else {
                    // The current PIN is asked for first, and SettingsCallback with code 6
                    // receives the result.
                    activity.showPinDialog("输入当前密码", SettingsCallback(activity, 6))
                }
            }
            20 -> {
                activity.finish()
            }
            else -> {
                // Any id outside 0 to 20 plays the saved record sound as a preview, using type 0
                // when none is stored.
                val soundType = activity.applicationContext.getSharedPreferences("app_settings", android.content.Context.MODE_PRIVATE)
                    .getInt("record_sound_type", 0)
                DropSoundPlayer.playSound(activity, soundType, false)
            }
        }
    }
}
