/*
 * Closes a MemberRankActivity or steps its monthOffset and reloads the ranking. The forward step
 * runs only while the offset is negative, so this listener never raises it above 0.
 */
package com.galtenor.xiaogou.ui.collab

import android.view.View

class MemberRankClickListener(private val activity: MemberRankActivity, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> activity.finish()
            1 -> { activity.monthOffset--; activity.loadRanking() }
            else -> { if (activity.monthOffset < 0) { activity.monthOffset++; activity.loadRanking() } }
        }
    }
}
