/*
 * Serves two unrelated click actions through four constructor slots typed Any?, each cast per
 * mode. Mode 0 is the pay sheet's confirm button: it reads the payment channel from the two radio
 * buttons and stops with a toast if neither is checked. Otherwise it disables the button, relabels
 * it and starts payment in a coroutine. Any other mode passes the slots and the clicked view to
 * shareReceiptImage.
 */
package com.galtenor.xiaogou.ui.member

import android.graphics.Bitmap
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.galtenor.xiaogou.data.cloud.PayCatalogItem
import com.galtenor.xiaogou.data.cloud.ReceiptData
import app.databinding.FilterDialogBinding
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope
import com.google.android.material.bottomsheet.BottomSheetDialog

class PayClickListener(
    private val binding: Any?,
    private val activity: Any?,
    private val item: Any?,
    private val scope: Any?,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                val b = binding as FilterDialogBinding
                val activityHost = activity as MemberCenterActivity
                val plan = item as PayCatalogItem
                val sheet = scope as BottomSheetDialog
                // WeChat is tested first, so if both buttons report checked, "wechat" is chosen.
                val selectedChannel = when {
                    b.rbWechat.isChecked -> "wechat"
                    b.rbAlipay.isChecked -> "alipay"
                    else -> null
                }
                if (selectedChannel == null) {
                    Toast.makeText(activityHost, "请选择支付方式", Toast.LENGTH_SHORT).show()
                    return
                }
                val targetPlan = plan.plan
                val btnPay = b.btnConfirm
                // Disabling the button before the launch keeps repeat taps from starting a second
                // order. This listener never re-enables it; startPay receives the binding b.
                btnPay.isEnabled = false
                btnPay.text = "正在创建订单…"
                activityHost.lifecycleScope.launch {
                    activityHost.startPay(targetPlan, selectedChannel, sheet, b)
                }
            }
            else -> shareReceiptImage(
                binding as AppCompatActivity,
                activity as Bitmap,
                item as ReceiptData,
                scope as CoroutineScope,
                v
            )
        }
    }
}
