/*
 * Handles a dialog button press for HomeFragment, with behaviour chosen by the mode fixed at
 * construction. Mode 0 restarts into AuthActivity, and mode 1 opens the screenshot options
 * whichever button was pressed. Any other mode treats the pressed index as a choice between camera
 * and gallery.
 */
package com.galtenor.xiaogou.ui.home

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import com.galtenor.xiaogou.ui.auth.AuthActivity
import androidx.core.content.ContextCompat

class HomeDialogClickListener2(
    private val fragment: HomeFragment,
    private val mode: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (mode) {
            0 -> {
                val intent = Intent(fragment.requireContext(), AuthActivity::class.java)
                // NEW_TASK with CLEAR_TASK drops the existing back stack, so Back cannot return to
                // the home screen, and finishing the host activity completes the switch.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                fragment.startActivity(intent)
                fragment.activity?.finish()
            }
            1 -> {
                fragment.showScreenshotOptions()
            }
            else -> {
                // Index 0 opens the camera directly only when CAMERA is already granted and
                // otherwise asks for it, index 1 picks any image type, and other indices do
                // nothing.
                if (which == 0) {
                    val perm = ContextCompat.checkSelfPermission(fragment.requireContext(), Manifest.permission.CAMERA)
                    if (perm == PackageManager.PERMISSION_GRANTED) fragment.launchOcrCamera()
                    else fragment.cameraPermissionLauncher?.launch(Manifest.permission.CAMERA)
                } else if (which == 1) {
                    fragment.galleryLauncher?.launch("image/*")
                }
            }
        }
    }
}
