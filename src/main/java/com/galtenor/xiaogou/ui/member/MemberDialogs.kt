/*
 * Builds two member dialogs. showPromoDialog tells the user a gated feature is members-only, using
 * the block's feature name and reason, and gives the buy and invite buttons a MemberCenterNavigator
 * listener (mode 0 or 1). showReceiptDialog shows a borderless dialog with no title right away, with its
 * share and save buttons disabled. It then runs loadReceiptDialog on the activity's lifecycleScope,
 * passing the dialog, binding, repository and order number so the loader can fill the view.
 */
package com.galtenor.xiaogou.ui.member

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.galtenor.xiaogou.data.member.GateBlock
import com.galtenor.xiaogou.data.member.MemberRepository
import app.databinding.ReceiptDialogBinding
import kotlinx.coroutines.launch

object MemberDialogs {
    fun showPromoDialog(context: Context, block: GateBlock) {
        AlertDialog.Builder(context)
            .setTitle("🎁 会员专享")
            .setMessage(
                buildString {
                    append("「${block.featureName}」为会员专享功能\n\n")
                    append(block.reason)
                    append("\n\n开通会员解锁全部会员权益，也可以邀请好友免费得会员")
                }
            )
            .setPositiveButton("立即开通", MemberCenterNavigator.createActionListener(context, 0))
            .setNeutralButton("邀请好友免费得", MemberCenterNavigator.createActionListener(context, 1))
            .setNegativeButton("以后再说", null)
            .setCancelable(true)
            .show()
    }

    fun showReceiptDialog(activity: AppCompatActivity, repo: MemberRepository, orderNo: String) {
        val binding = ReceiptDialogBinding.inflate(activity.layoutInflater)
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(binding.root)
        dialog.setCanceledOnTouchOutside(true)

        // The dialog takes 92% of the screen width, truncated by toInt: at 1080 px the width is
        // 1080 × 0.92 = 993.6, so 993 px.
        val width = (activity.resources.displayMetrics.widthPixels * 0.92f).toInt()
        dialog.window?.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
        // A transparent window background lets the layout's own background and corners show
        // instead of the default dialog frame.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        // There is nothing to share or save until loadReceipt has run, and this method never
        // re-enables these buttons.
        binding.btnShare.isEnabled = false
        binding.btnSave.isEnabled = false

        dialog.show()

        activity.lifecycleScope.launch {
            loadReceiptDialog(activity, dialog, binding, repo, orderNo, this)
        }
    }

}
