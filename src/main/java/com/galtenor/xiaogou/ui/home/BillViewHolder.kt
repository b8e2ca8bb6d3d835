/*
 * Holds the views of one bill row, looked up once when the row is inflated so that rebinding a
 * recycled row reuses them.
 */
package com.galtenor.xiaogou.ui.home

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galtenor.xiaogou.R

class BillViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.iv_category_icon)
        val category: TextView = view.findViewById(R.id.tv_category)
        val note: TextView = view.findViewById(R.id.tv_note)
        val amount: TextView = view.findViewById(R.id.tv_amount)
        /**
         * Tapping it fires the adapter's kind-1 listener.
         */
        val actionButton: ImageView = view.findViewById(R.id.btn_item_delete)
    }
