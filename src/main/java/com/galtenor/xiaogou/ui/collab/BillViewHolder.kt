/*
 * Holds seven views of one row, looked up once when the holder is built so binding does no
 * lookups. Because the properties are non-null, a missing id fails at construction.
 */
package com.galtenor.xiaogou.ui.collab

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton

class BillViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val label: TextView = view.findViewById(2131297447)
    val value: TextView = view.findViewById(2131297595)
    val amount: TextView = view.findViewById(2131297379)
    val date: TextView = view.findViewById(2131297593)
    val status: TextView = view.findViewById(2131297491)
    val note: TextView = view.findViewById(2131297574)
    val actionButton: MaterialButton = view.findViewById(2131296487)
}
