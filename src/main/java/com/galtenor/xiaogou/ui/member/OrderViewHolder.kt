/*
 * Caches one order row's text views and its owning RecordAdapter, so binding code can reuse them
 * without repeated lookups.
 */
package com.galtenor.xiaogou.ui.member

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.ui.collab.RecordAdapter

class OrderViewHolder(
    val adapter: RecordAdapter,
    view: View
) : RecyclerView.ViewHolder(view) {
    /**
     * Each view is looked up once, at construction. If the layout lacks one of these ids,
     * assigning null to a non-null TextView throws.
     */
    val titleText: TextView = view.findViewById(R.id.editTitle)
    val priceText: TextView = view.findViewById(R.id.textUserName)
    val statusText: TextView = view.findViewById(R.id.textStatus)
    val dateText: TextView = view.findViewById(R.id.textDate)
}
