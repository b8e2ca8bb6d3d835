/*
 * Routes a click to the owning adapter's delete or item listener, chosen by branch, passing the
 * value of holder.bindingAdapterPosition unless it is -1.
 */
package com.galtenor.xiaogou.ui.home

import android.view.View

class PositionClickListener(
    val holder: BillViewHolder,
    val owner: BillAdapter,
    val branch: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Only branch 0 selects deletion; any other value, such as 1 or -5, falls through to the
        // item listener.
        when (branch) {
            0 -> {
                val position = holder.bindingAdapterPosition
                // -1 means the holder has no adapter position
                if (position != -1) owner.deleteListener(position)
            }

            else -> {
                // The value is re-read at click time rather than stored, so it reflects the holder
                // when tapped.
                val position = holder.bindingAdapterPosition
                if (position != -1) owner.itemListener(position)
            }
        }
    }
}
