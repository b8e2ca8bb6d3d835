/*
 * Forwards a click to the fragment's selectSlice, passing the list and position captured when the
 * listener was built. Because of this, the position is fixed at creation and is not looked up
 * again at click time.
 */
package com.galtenor.xiaogou.ui.statistics

import android.view.View

class ItemClickListener(
    private val fragment: StatisticsFragment,
    private val items: List<*>,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        this.fragment.selectSlice(this.items, this.position)
    }
}
