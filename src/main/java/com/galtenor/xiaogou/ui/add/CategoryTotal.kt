/*
 * View holder for one member row of the split list. It looks up the checkbox, name, equal-share
 * text, amount and ratio inputs, and approximate-amount text once at creation. Each id must exist
 * in the inflated layout, or assigning to the non-null fields throws.
 */
package com.galtenor.xiaogou.ui.add

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galtenor.xiaogou.R

class CategoryTotal(view: View) : RecyclerView.ViewHolder(view) {
    val checkBox: CheckBox = view.findViewById(R.id.checkBox)
    val nameView: TextView = view.findViewById(R.id.tvName)
    val equalAmountView: TextView = view.findViewById(R.id.tvEqualAmount)
    val amountInput: EditText = view.findViewById(R.id.etAmount)
    val ratioInput: EditText = view.findViewById(R.id.etRatio)
    val approxView: TextView = view.findViewById(R.id.tvApprox)
}
