/*
 * Handles turning on the backup switch according to the member benefit gate. Once member status is
 * loaded, an unlocked benefit with a logged-in account shows a non-cancellable dialog. Its buttons
 * are routed to `SettingsDialogClickListener` with codes 5 and 6. A blocked gate turns the switch
 * back off, refreshes the status and shows a promo dialog for that block.
 */
package com.galtenor.xiaogou.ui.mine

import android.widget.Toast
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.data.member.GateBlock
import com.galtenor.xiaogou.data.member.UnlockedBenefit
import com.galtenor.xiaogou.ui.member.MemberDialogs

internal suspend fun SettingsActivity.refreshBackupGate() {
    ensureMemberStatusLoaded()
    when (val gate = benefitGate.cloudBackupGate()) {
        UnlockedBenefit -> {
            if (loggedAccount().isBlank()) {
                Toast.makeText(this, R.string.backup_need_login, Toast.LENGTH_SHORT).show()
                // Without an account the switch is unchecked again, so it never stays on after
                // this toast.
                binding.switchBackup.isChecked = false
                return
            }
            MaterialAlertDialogBuilder(this).apply {
                setTitle(R.string.backup_default_title)
                setMessage(getString(R.string.backup_default_message, loggedAccount()))
                setPositiveButton(
                    R.string.backup_lock_account_action,
                    SettingsDialogClickListener(this@refreshBackupGate, 5)
                )
                setNegativeButton(
                    R.string.keep_current,
                    SettingsDialogClickListener(this@refreshBackupGate, 6)
                )
                setOnCancelListener(SettingsCancelListener(this@refreshBackupGate))
                setCancelable(false)
            }.show()
        }
        is GateBlock -> {
            // `initialized` is cleared only while the switch is unchecked from code, then set
            // back to true.
            initialized = false
            binding.switchBackup.isChecked = false
            initialized = true
            refreshBackupStatus()
            MemberDialogs.showPromoDialog(this@refreshBackupGate, gate)
        }
    }
}
