/*
 * Fills bill rows from the bills list, each showing category, note, a signed and colored amount,
 * and a category icon on a round colored background. Icon and color come from CategoryCatalog by
 * category name, with a default icon and gray when the name is not found.
 */
package com.galtenor.xiaogou.ui.home

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.data.cloud.CloudVoiceBill
import com.galtenor.xiaogou.util.CategoryCatalog

import java.text.DecimalFormat

class BillAdapter(
        val fragment: HomeFragment,
        val bills: ArrayList<CloudVoiceBill>,
        val itemListener: (Int) -> Unit,
        val deleteListener: (Int) -> Any?
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        val amountFormat = DecimalFormat("#,##0.00")
        val expenseColor = Color.parseColor("#FF684F")
        val incomeColor = Color.parseColor("#64C28C")

        override fun getItemCount(): Int = bills.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val h = holder as BillViewHolder
            val bill = bills[position]

            h.category.setText(bill.category)
            // A null or blank note shows a placeholder instead.
            h.note.setText(bill.note.takeUnless { it.isNullOrBlank() } ?: "（无备注）")

            // Only type "income" gets "+" and the income color; any other value, null included, is
            // treated as expense. For example, income 1234.5 shows "+¥1,234.50".
            val sign = if (bill.type == "income") "+" else "-"
            h.amount.setText(sign + "¥" + amountFormat.format(bill.amount))
            h.amount.setTextColor(if (bill.type == "income") incomeColor else expenseColor)

            val catDef = CategoryCatalog.findByName(bill.category)
            val iconRes = catDef?.iconRes ?: R.drawable.ic_other
            h.icon.setImageResource(iconRes)
            val bgColor = if (catDef != null) CategoryCatalog.getColor(catDef.id) else Color.parseColor("#757575")
            val bg = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(bgColor)
            }
            h.icon.background = bg

            // Listeners are reset on every bind because rows are recycled; the row tap passes 0
            // and the action button passes 1.
            h.itemView.setOnClickListener(PositionClickListener(h, this, 0))
            h.actionButton.setOnClickListener(PositionClickListener(h, this, 1))
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = fragment.layoutInflater.inflate(R.layout.item_xiaogou_bill, parent, false)
            return BillViewHolder(view)
        }
    }
