/*
 * Handles clicks by action: 0 closes the MerchantMemoryActivity target, 1 asks for confirmation
 * before clearing merchant memory, and any other value dismisses the dialog passed as target.
 */
package com.galtenor.xiaogou.ui.mine

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import android.view.View
import com.galtenor.xiaogou.R

class ViewClickListener(
    private val action: Int,
    private val target: Any
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                val activity = target as MerchantMemoryActivity
                activity.finish()
            }
            1 -> {
                val activity = target as MerchantMemoryActivity
                val builder = MaterialAlertDialogBuilder(activity)
                builder.setTitle(R.string.merchant_memory_title)
                builder.setMessage(R.string.merchant_memory_clear)
                // Only the positive button acts, through DialogClickListener action 1; cancel
                // passes no listener.
                builder.setPositiveButton(R.string.merchant_memory_clear, DialogClickListener(1, activity))
                builder.setNegativeButton(R.string.cancel, null)
                builder.show()
            }
            else -> {
                val dialog = target as com.google.android.material.bottomsheet.BottomSheetDialog
                dialog.dismiss()
            }
        }
    }
}
