/*
 * Refreshes the recognized-bill count label from the current size of items, then runs onUpdate and
 * asks the adapter held in listenerRef to redraw its rows.
 */
package com.galtenor.xiaogou.ui.home

import android.widget.TextView
import kotlin.jvm.internal.Ref

class RecognizedCountUpdater(
    private val countView: TextView,
    private val items: ArrayList<*>,
    private val onUpdate: () -> Unit,
    private val listenerRef: Ref.ObjectRef<BillAdapter?>,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                // With three items the label reads "识别到 3 笔账".
                countView.text = "识别到 ${items.size} 笔账"
                onUpdate.invoke()
                listenerRef.element?.notifyDataSetChanged()
            }
            else -> {
                countView.text = "识别到 ${items.size} 笔账"
                onUpdate.invoke()
                listenerRef.element?.notifyDataSetChanged()
            }
        }
    }
}
