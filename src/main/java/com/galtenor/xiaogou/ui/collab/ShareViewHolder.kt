/*
 * Holds the title, name, amount and action button views of one share row. They are looked up once
 * when the holder is built, so binding code can reuse them.
 */
package com.galtenor.xiaogou.ui.collab

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.galtenor.xiaogou.R

class ShareViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val titleView: TextView = view.findViewById(R.id.shareTitleView)
    val nameView: TextView = view.findViewById(R.id.shareNameView)
    val amountView: TextView = view.findViewById(R.id.shareAmountView)
    val actionButton: MaterialButton = view.findViewById(R.id.shareActionButton)
}
