/*
 * Handles the settings screen's asynchronous results and dialog input for a SettingsActivity. The
 * integer action fixed at construction decides how the single untyped argument is cast and used.
 * Some branches react to observed view-model state for cache clearing, account deletion and
 * password change: they show or dismiss a blocking dialog, show a toast, and reset that state.
 * Others chain PIN dialogs, checking the current PIN through AppUtils and passing the next entry
 * to another SettingsCallback or to a LockPinCallback for confirmation. The remaining branch
 * stores the entered PIN on the activity and launches a backup file picker.
 */
package com.galtenor.xiaogou.ui.mine

import android.content.Context
import android.content.Intent
import android.view.View
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.util.AppUtils
import com.galtenor.xiaogou.util.TransactionCsv

/** Settings screen callbacks, selected by [action]. */
class SettingsCallback(
    val activity: SettingsActivity,
    val action: Int
) : Function1<Any?, Unit> {
    /**
     * The caller must pass the type its action expects, or the cast throws ClassCastException.
     */
    override fun invoke(p1: Any?) {
        when (action) {
            0 -> {
                val view = p1 as View
                // The view argument is not used; SettingsActionDispatcher with action 4 is handed
                // to the activity's cloud backup permission check.
                activity.runWithCloudBackupPermission(SettingsActionDispatcher(activity, 4))
            }

            1 -> {
                val shouldUpdate = p1 as Boolean
                if (shouldUpdate) {
                    android.widget.Toast.makeText(
                        activity, R.string.settings_report_cache_cleared, android.widget.Toast.LENGTH_SHORT
                    ).show()
                    // Writing false back resets the flag, so the toast is not shown again for the
                    // same event.
                    activity.mineViewModel.reportCacheCleared.value = false
                }
            }

            2 -> {
                val state = p1 as DeleteState
                when {
                    // Branch order matters: a state that is loading is treated as loading even if
                    // success or error is also set, and success wins over error.
                    state.loading -> {
                        // Repeated loading emissions reuse the dialog already showing instead of
                        // stacking a second one.
                        if (activity.restoreDialog == null ||
                            activity.restoreDialog!!.isShowing != true
                        ) {
                            // The dialog cannot be cancelled, so it stays up until a success or
                            // error state dismisses it.
                            activity.restoreDialog = MaterialAlertDialogBuilder(activity)
                                .setMessage("正在注销账号，请稍候…")
                                .setCancelable(false)
                                .show()
                        }
                    }

                    state.success -> {
                        activity.restoreDialog?.dismiss()
                        activity.restoreDialog = null
                        // The handled state is replaced with a freshly built AccountOperationState
                        // before navigation.
                        activity.mineViewModel.accountOperationState.value = DeleteState()
                        android.widget.Toast.makeText(
                            activity, "账号已注销，感谢您的使用", android.widget.Toast.LENGTH_LONG
                        ).show()
                        activity.startActivity(
                            Intent(activity, com.galtenor.xiaogou.ui.auth.AuthActivity::class.java).apply {
                                // CLEAR_TASK together with NEW_TASK drops the existing back stack,
                                // so pressing back in AuthActivity cannot return to settings.
                                flags =
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                            })
                    }

                    state.error != null -> {
                        activity.restoreDialog?.dismiss()
                        activity.restoreDialog = null
                        android.widget.Toast.makeText(
                            activity, state.error ?: "注销失败，请稍后再试",
                            android.widget.Toast.LENGTH_LONG
                        ).show()
                        activity.mineViewModel.accountOperationState.value = DeleteState()
                    }
                }
            }

            3 -> {
                val state = p1 as ChangePasswordState
                when {
                    state.loading -> {
                        // This follows the same pattern as account deletion, but tracks the dialog
                        // in backupDialog.
                        if (activity.backupDialog == null ||
                            activity.backupDialog!!.isShowing != true
                        ) {
                            activity.backupDialog = MaterialAlertDialogBuilder(activity)
                                .setMessage("正在修改密码，请稍候…")
                                .setCancelable(false)
                                .show()
                        }
                    }

                    state.success -> {
                        activity.backupDialog?.dismiss()
                        activity.backupDialog = null
                        activity.mineViewModel.changePasswordState.value = ChangePasswordState()
                        android.widget.Toast.makeText(
                            activity, "密码修改成功", android.widget.Toast.LENGTH_SHORT
                        ).show()
                    }

                    state.error != null -> {
                        activity.backupDialog?.dismiss()
                        activity.backupDialog = null
                        android.widget.Toast.makeText(
                            activity, state.error ?: "密码修改失败，请稍后再试",
                            android.widget.Toast.LENGTH_LONG
                        ).show()
                        activity.mineViewModel.changePasswordState.value = ChangePasswordState()
                    }
                }
            }

            4 -> {
                val pin1 = p1 as String
                // The first entry travels inside LockPinCallback mode 0, which receives it
                // together with the confirmation entry.
                activity.showPinDialog(
                    "再次输入确认", callback = LockPinCallback(0, activity, pin1)
                )
            }

            5 -> {
                val pin = p1 as String
                // App lock is disabled only after the PIN verifies. The flag is written to
                // app_settings through the application context, and the switch is then updated to
                // match.
                if (AppUtils.verifyAppLockPin(activity, pin)) {
                    activity.applicationContext.getSharedPreferences(
                        "app_settings", Context.MODE_PRIVATE
                    ).edit().putBoolean("app_lock_enabled", false).apply()
                    activity.setAppLockChecked(false)
                    android.widget.Toast.makeText(
                        activity, "应用锁已关闭", android.widget.Toast.LENGTH_SHORT
                    ).show()
                } else {
                    android.widget.Toast.makeText(
                        activity, "密码错误，未关闭", android.widget.Toast.LENGTH_SHORT
                    ).show()
                }
            }

            6 -> {
                val pin = p1 as String
                if (AppUtils.verifyAppLockPin(activity, pin)) {
                    // A verified old PIN opens a new-PIN dialog handled by action 7. Action 7 then
                    // asks for confirmation through LockPinCallback mode 1.
                    activity.showPinDialog("设置新的 4 位密码", callback = SettingsCallback(activity, 7))
                } else {
                    android.widget.Toast.makeText(
                        activity, "密码错误", android.widget.Toast.LENGTH_SHORT
                    ).show()
                }
            }

            7 -> {
                val newPin = p1 as String
                activity.showPinDialog("再次输入确认", callback = LockPinCallback(1, activity, newPin))
            }

            else -> {
                // Any action other than 0 to 7 lands here.
                val pin = p1 as String
                activity.recordSoundType = 1
                activity.pendingAccount = pin
                // Both fields are set before launch so that they are in place when the picker
                // result returns. The suggested name is the CSV export name with every ".csv"
                // replaced, so a name ending in "x.csv" becomes "x.xgbak".
                activity.backupPickerLauncher.launch(
                    TransactionCsv.createExportFileName().replace(".csv", ".xgbak")
                )
            }
        }
    }
}
