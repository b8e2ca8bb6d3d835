/*
 * Reacts to the first touch on a row by passing the row holder to a callback held by its adapter;
 * type selects which one.
 */
package com.galtenor.xiaogou.ui.mine

import androidx.recyclerview.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import com.galtenor.xiaogou.ui.collab.CollabAdapter
import com.galtenor.xiaogou.ui.collab.CollabListAdapter

class ItemTouchListener(
    private val adapter: RecyclerView.Adapter<*>, private val holder: RecyclerView.ViewHolder, private val type: Int
) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (type == 0) {
            // Passing a holder rather than a CategoryDef2 works only because the
            // CategoryOptionsLambda in extra uses its non-zero index path. That path forwards the
            // holder to itemTouchHelper.
            val itemAdapter = adapter as CollabListAdapter
            val holderItem = holder as MineRowViewHolder
            // actionMasked strips the pointer-index bits before the value is compared with
            // ACTION_DOWN.
            if (event.actionMasked == android.view.MotionEvent.ACTION_DOWN) {
                (itemAdapter.extra as CategoryOptionsLambda).invoke(holderItem)
            }
        } else {
            val collabAdapter = adapter as CollabAdapter
            val rowHolder = holder as SettingsRowViewHolder
            if (event.actionMasked == android.view.MotionEvent.ACTION_DOWN) {
                SubCategoryDialogDispatcher(rowHolder.itemView.context as SubCategoryManageActivity, 4).invoke(rowHolder)
            }
        }
        // Returning false leaves the event unconsumed, so the view's other touch and click
        // handling still runs.
        return false
    }
}
