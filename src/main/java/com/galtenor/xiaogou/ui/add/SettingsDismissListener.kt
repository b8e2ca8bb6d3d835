/*
 * Adapter for a list of strings, where each row shows its text and has two click targets: tapping
 * the row passes the string to onPeriodSelected, and tapping the action image passes it to
 * onAction. Until expanded is true, only the first three items are shown. getItemCount and
 * onBindViewHolder apply the same cut, so positions stay in range. items and expanded are plain
 * fields, so the list changes on screen only after a notify call.
 */
package com.galtenor.xiaogou.ui.add

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import binding.CollabLedgerBriefBinding
import com.google.android.gms.internal.mlkit_vision_common.e4
import com.galtenor.xiaogou.R

class SettingsDismissListener(
    val onPeriodSelected: (String) -> Any?,
    val onAction: (String) -> Any?
) : RecyclerView.Adapter<PieLegendAdapter>() {

    val items = ArrayList<String>()
    /**
     * Changing this does not refresh the list by itself; the item count only changes after a
     * notify call.
     */
    var expanded = false

    override fun getItemCount(): Int {
        val list = if (expanded) items else items.take(3)
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PieLegendAdapter {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_note_history, parent, false)
        // Tracks which required child is missing, for the error message
        var missingId = R.id.ivAction
        // Children are looked up in order, and missingId is updated before each lookup, so the
        // exception names the first missing one.
        val action = e4.a(view, R.id.ivAction) as ImageView?
        if (action != null) {
            missingId = R.id.ivMark
            val mark = e4.a(view, R.id.ivMark) as ImageView?
            if (mark != null) {
                missingId = R.id.tvNote
                val note = e4.a(view, R.id.tvNote) as TextView?
                if (note != null) {
                    // The mark image is always hidden at bind time; only the text, the row and the
                    // action image are used.
                    val binding = CollabLedgerBriefBinding(view as LinearLayout, action, mark, note)
                    return PieLegendAdapter(binding)
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onBindViewHolder(holder: PieLegendAdapter, position: Int) {
        // Uses the same three-item cut as getItemCount. With five items and expanded false, for
        // example, positions 0 to 2 map to the first three strings.
        val list = if (expanded) items else items.take(3)
        val item = list[position]
        val binding = holder.binding
        (binding.label as TextView).text = item
        (binding.root as LinearLayout).setOnClickListener { onPeriodSelected(item) }
        (binding.container as ImageView).setOnClickListener { onAction(item) }
        (binding.icon as ImageView).visibility = View.GONE
    }
}
