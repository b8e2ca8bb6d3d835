/*
 * Shared click listener. Kinds 0 to 3 need owner to be a SplitDialog: 0 dismisses it, and 1 to 3
 * switch its split mode to equal, amount or ratio. Any other kind gives click feedback and then
 * invokes owner as a no-argument function.
 */
package com.galtenor.xiaogou.ui.add

import android.view.View
import com.galtenor.xiaogou.util.AppUtils

class SplitDialogButtonListener(val kind: Int, val owner: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> (owner as SplitDialog).dismiss()
            1 -> (owner as SplitDialog).setSplitMode("equal")
            2 -> (owner as SplitDialog).setSplitMode("amount")
            3 -> (owner as SplitDialog).setSplitMode("ratio")
            else -> {
                AppUtils.performClickFeedback(view)
                (owner as Function0<*>).invoke()
            }
        }
    }
}
