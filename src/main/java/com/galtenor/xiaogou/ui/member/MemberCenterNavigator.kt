/*
 * Builds dialog button listeners that start MemberCenterActivity from the given context when
 * clicked.
 */
package com.galtenor.xiaogou.ui.member

import android.content.Context
import android.content.DialogInterface
import android.content.Intent

/** Dialog button listeners that open MemberCenterActivity. */
object MemberCenterNavigator {
    fun createActionListener(context: Context, mode: Int): DialogInterface.OnClickListener {
        return DialogInterface.OnClickListener { _, _ ->
            when (mode) {
                // Every mode value, 0 or otherwise, starts the same activity with no extras.
                0 -> context.startActivity(Intent(context, MemberCenterActivity::class.java))
                else -> context.startActivity(Intent(context, MemberCenterActivity::class.java))
            }
        }
    }
}
