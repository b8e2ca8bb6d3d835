/*
 * Runs one of four ledger-management actions chosen by kind, and casts target to whatever that
 * action needs. The actions are: closing the manage screen with a result, launching a QR scan,
 * opening the personal ledger's menu, or dismissing a dialog. A target of the wrong type fails
 * with a cast exception.
 */
package com.galtenor.xiaogou.ui.collab

import android.app.Dialog
import androidx.appcompat.app.AlertDialog
import com.galtenor.xiaogou.data.collab.LedgerModeManager
import com.galtenor.xiaogou.data.collab.LedgerModeStore
import com.galtenor.xiaogou.ui.capital.AccountDialogClickListener
import com.galtenor.xiaogou.ui.collab.scan.XgCaptureActivity
import com.journeyapps.barcodescanner.ScanOptions

class LedgerManageSheetAction(
    private val kind: Int,
    private val target: Any,
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> (target as LedgerManageActivity).finishWithResult()
            1 -> {
                val activity = target as LedgerManageActivity
                // The scan accepts only QR codes, uses camera 0 and a locked orientation, and runs
                // in XgCaptureActivity. Its result arrives through the activity's
                // activityResultLauncher, not here.
                val options = ScanOptions()
                options.setDesiredBarcodeFormats(ScanOptions.QR_CODE)
                options.setBeepEnabled(true)
                options.setOrientationLocked(true)
                options.setCameraId(0)
                options.setBarcodeImageEnabled(false)
                options.setPrompt("")
                options.setCaptureActivity(XgCaptureActivity::class.java)
                activity.activityResultLauncher.launch(options)
            }
            2 -> {
                val activity = target as LedgerManageActivity
                val isPinned = LedgerModeStore.hasPinnedMode() &&
                    LedgerModeStore.getPinnedMode() == LedgerModeManager.Mode.PERSONAL
                val options = if (isPinned) arrayOf("重命名个人账本", "取消默认账本") else arrayOf("重命名个人账本", "设为默认账本")
                AlertDialog.Builder(activity)
                    .setTitle(LedgerModeStore.personalNameFlow.value)
                    .setItems(options, AccountDialogClickListener(1, activity, isPinned))
                    .show()
            }
            else -> {
                (target as Dialog).dismiss()
            }
        }
    }
}
