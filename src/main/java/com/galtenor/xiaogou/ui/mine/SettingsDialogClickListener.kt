/*
 * Handles clicks from the settings dialogs of SettingsActivity, choosing the action by the mode
 * given at construction and, for list dialogs, by the clicked index which. Most branches only call
 * back into the activity, its MineViewModel or SharedPreferences. Suspending calls are launched in
 * lifecycleScope or viewModelScope rather than run inside the click. The preference files touched
 * are app_settings, category_keywords and xiaogou_payment_diag.
 */
package com.galtenor.xiaogou.ui.mine

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import android.content.Context
import android.content.DialogInterface
import android.text.InputType
import android.widget.EditText
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.google.android.gms.internal.mlkit_vision_common.t4
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.util.DateFormats
import com.galtenor.xiaogou.util.ThemeManager
import com.galtenor.xiaogou.util.TransactionCsv
import java.util.Date
import kotlinx.coroutines.launch

// 13 : clear learned keywords confirm
// 14 : verify login password before account deletion
// others : payment recognition records clear
class SettingsDialogClickListener(
    private val activity: SettingsActivity, private val mode: Int
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (mode) {
            0 -> {
                // which indexes themeOptions, so the theme list must show its items in the same
                // order as that array; the dialog is closed before the theme is applied.
                val selected = activity.themeOptions[which]
                dialog?.dismiss()
                // Dark theme ids go through the suspending onThemeChosen, while every other id is
                // applied at once by ThemeManager.
                if (selected in ThemeManager.darkThemeIds) {
                    activity.lifecycleScope.launch {
                        activity.onThemeChosen(selected)
                    }
                } else {
                    ThemeManager.applyTheme(activity, selected)
                }
            }

            1 -> {
                val viewModel = activity.mineViewModel
                viewModel.viewModelScope.launch {
                    viewModel.deleteAllTransactions()
                }
            }

            2 -> {
                activity.lifecycleScope.launch {
                    activity.showLogoutConfirm()
                }
            }

            3 -> {
                activity.onRestoreConfirmed(dialog, which)
            }

            4 -> {
                activity.onSyncDiagnosticsClick(dialog, which)
            }

            5 -> {
                // The backup flag is written first, then the status is refreshed, then a manual
                // backup is run, in that order.
                activity.applicationContext.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("personal_backup_enabled", true)
                    .apply()
                activity.refreshBackupStatus()
                activity.manualBackup()
            }

            6 -> {
                // The switch is unchecked while initialized is false, and the flag is set back to
                // true afterwards; only refreshBackupStatus follows, and no preference is written
                // in this branch.
                activity.initialized = false
                activity.binding.switchBackup.isChecked = false
                activity.initialized = true
                activity.refreshBackupStatus()
            }

            7 -> {
                activity.openNotificationSettings()
            }

            8 -> {
                activity.showDiagnostics()
            }

            9 -> {
                activity.openNotificationSettings()
            }

            10 -> {
                // A false result from t4.d here, or from t4.c in mode 11, only shows a long
                // failure toast; a true result does nothing further.
                if (!t4.d(activity)) {
                    Toast.makeText(activity, R.string.settings_add_autofill_failed, Toast.LENGTH_LONG).show()
                }
            }

            11 -> {
                if (!t4.c(activity)) {
                    Toast.makeText(activity, R.string.settings_add_access_failed, Toast.LENGTH_LONG).show()
                }
            }

            12 -> {
                // which picks the item. 0 suggests an xlsx name stamped with the current time
                // formatted by DateFormats.fileNameFormat, 1 suggests a CSV name from
                // TransactionCsv, 2 opens an edit dialog for bill import, and any higher index
                // starts csvImportLauncher.
                when (which) {
                    0 -> {
                        // recordSoundType is set to 2 for xlsx and 0 for CSV, and pendingAccount
                        // is cleared, before backupPickerLauncher.a is called.
                        activity.recordSoundType = 2
                        activity.pendingAccount = null
                        activity.backupPickerLauncher.launch("小狗不记账账单_${DateFormats.fileNameFormat.format(Date())}.xlsx")
                    }

                    1 -> {
                        activity.recordSoundType = 0
                        activity.pendingAccount = null
                        activity.backupPickerLauncher.launch(TransactionCsv.createExportFileName())
                    }

                    2 -> {
                        activity.showEditDialog(
                            activity.getString(R.string.settings_import_bill), SettingsCallback(activity, 8)
                        )
                    }

                    else -> {
                        // The MIME list also accepts text/plain and application/octet-stream, so
                        // CSV files that the system labels generically can still be picked.
                        activity.csvImportLauncher.launch(arrayOf("text/csv", "text/comma-separated-values", "text/plain", "application/octet-stream"))
                    }
                }
            }

            13 -> {
                val globalPrefs = activity.getSharedPreferences("category_keywords", Context.MODE_PRIVATE)
                // Removing the single key map drops every learned keyword at once, and the
                // on-screen count is refreshed afterwards.
                globalPrefs.edit().remove("map").apply()
                activity.refreshRecordCount()
                Toast.makeText(activity, "已清空", Toast.LENGTH_SHORT).show()
            }

            14 -> {
                // The field masks its input as a password and stays on one line; this same
                // EditText instance is handed to MineDialogClickListener together with the
                // activity.
                val passwordInput = EditText(activity).apply {
                    hint = "请输入登录密码"
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    setSingleLine(true)
                }
                val dialogBuilder = MaterialAlertDialogBuilder(activity)
                dialogBuilder.setTitle("验证登录密码")
                dialogBuilder.setMessage("为确认是本人操作，请输入该账号的登录密码。")
                dialogBuilder.setView(passwordInput)
                dialogBuilder.setPositiveButton("确认注销", MineDialogClickListener(passwordInput, activity))
                dialogBuilder.setNegativeButton(R.string.cancel, null)
                dialogBuilder.show()
            }

            else -> {
                val diagnosticsPrefs =
                    activity.applicationContext.getSharedPreferences("xiaogou_payment_diag", Context.MODE_PRIVATE)
                // Only the records key of xiaogou_payment_diag is removed; any other keys in that
                // file stay.
                diagnosticsPrefs.edit().remove("records").apply()
                Toast.makeText(activity, "已清空识别记录", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
