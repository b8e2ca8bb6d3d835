/*
 * Dispatches clicks from several collaboration dialogs by kind, casting target to whatever that
 * kind expects: dissolving a ledger, confirming all settlements, choosing a bill photo source,
 * running one picked action from a list, or returning to AuthActivity. Repository calls run on the
 * activity's lifecycle scope, and a target that does not match its kind throws ClassCastException
 * at click time.
 */
package com.galtenor.xiaogou.ui.collab

import android.content.DialogInterface
import android.content.Intent
import android.widget.Toast
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import com.galtenor.xiaogou.ui.auth.AuthActivity
import com.galtenor.xiaogou.util.AppUtils
import kotlinx.coroutines.launch

class CollabDialogClickListener(
    val kind: Int,
    val target: Any
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            0 -> {
                val activity = target as LedgerDetailActivity
                activity.lifecycleScope.launch {
                    activity.collabRepository.dissolveLedger(activity.ledgerId)
                }
            }
            1 -> {
                val activity = target as SettlementActivity
                activity.lifecycleScope.launch {
                    activity.collabRepository.settleAll(activity.ledgerId)
                }
            }
            2 -> {
                val activity = target as CollabBillDetailActivity
                // Item 0 takes a photo; any other item opens the system picker limited to images.
                if (which == 0) {
                    try {
                        val pair = AppUtils.createCollabImageFile(activity)
                        val file = pair.component2()
                        // The file is kept on the activity before the camera launches, and is
                        // reset to null if anything here fails.
                        activity.imageFile = file
                        // The authority is the package name plus ".fileprovider" and must match
                        // the FileProvider declared for the app.
                        val uri = FileProvider.getUriForFile(
                            activity,
                            activity.packageName + ".fileprovider",
                            file
                        )
                        activity.takePhotoLauncher.launch(uri)
                    } catch (e: Throwable) {
                        Toast.makeText(activity, "无法启动相机", 0).show()
                        activity.imageFile = null
                    }
                } else {
                    activity.pickImageLauncher.launch(
                        PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
                    )
                }
            }
            3 -> {
                // The target holds the labelled actions; run the one that was picked
                val pair = (target as ArrayList<*>)[which] as Pair<*, *>
                (pair.second as Function0<*>).invoke()
            }
            else -> {
                // Any other kind sends the user to AuthActivity with the given flags and closes
                // the ledger management screen.
                val activity = target as LedgerManageActivity
                val intent = Intent(activity, AuthActivity::class.java)
                intent.addFlags(268468224)
                activity.startActivity(intent)
                activity.finish()
            }
        }
    }
}
