/*
 * Loads more invites once the member center scroll view nears its end, while more exist and no
 * load is running.
 */
package com.galtenor.xiaogou.ui.member

import android.view.View

class MemberScrollLoadListener(
    private val activity: MemberCenterActivity,
) : View.OnScrollChangeListener {

    override fun onScrollChange(view: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {

        val child = activity.binding.scrollView.getChildAt(0)
        if (child != null) {
            // Pixels left below the viewport: content 3000, viewport 1800 and scrollY 1100 leave
            // 100, which loads when dp(120) exceeds it.
            val diff = child.height - (activity.binding.scrollView.height + scrollY)
            if (diff < activity.dp(120) && activity.hasMoreInvites && !activity.isLoadingInvites) {
                MemberCenterActivity.refreshInvites(activity, 2)
            }
        }
    }
}
