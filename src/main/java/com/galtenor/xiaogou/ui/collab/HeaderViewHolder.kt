/*
 * Caches a section header's title view so that CollabLedgerAdapter can set its text on every bind.
 */
package com.galtenor.xiaogou.ui.collab

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.galtenor.xiaogou.R

class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val titleView: TextView = view.findViewById(R.id.tv_header_title)
}
