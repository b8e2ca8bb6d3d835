/*
 * Marks the tapped icon as selected, reports it through onIconSelected and then calls adapter.notifyDataSetChanged().
 */
package com.galtenor.xiaogou.ui.mine

import android.view.View

class IconClickListener(
    private val adapter: IconPickerAdapter, private val iconRes: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        adapter.selectedIcon = iconRes
        adapter.onIconSelected.invoke(iconRes)
        adapter.notifyDataSetChanged()
    }
}
