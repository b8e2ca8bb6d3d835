/*
 * Handles taps on a swipeable category row: role 0 is the delete key, which reports the categoryId
 * and closes the swipe; any other role closes the row if it is open, or otherwise passes the item
 * to the listener.
 */
package com.galtenor.xiaogou.ui.statistics

import android.view.View

class RowClickListener(
    val adapter: CategoryStatsAdapter,
    val item: StatCategoryItem,
    val holder: StatisticsSummaryViewHolder,
    val role: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (role) {
            0 -> {
                // 删除键
                adapter.onDeleteClick?.invoke(item.categoryId)
                adapter.resetSwipe(holder)
            }
            else -> {
                // 行体：已展开则收起，否则穿透打开
                if (adapter.openedKey == item.categoryId) adapter.resetSwipe(holder) else adapter.listener?.invoke(item)
            }
        }
    }
}
