/*
 * Fills a grid of category cells from a list of CategoryDef2 entries, each showing its icon and
 * name over an oval tinted by CategoryCatalog.getColor. The cell whose name equals selectedLabel
 * gets a rounded, outlined background, and every other cell gets a transparent one. Tapping any
 * cell hands the dialog, itemCallback and that entry to an AddRecordDialogListener.
 */
package com.galtenor.xiaogou.ui.home

import android.app.Dialog
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.data.collab.CollabUtil
import com.galtenor.xiaogou.ui.add.AddRecordDialogListener
import com.galtenor.xiaogou.util.CategoryCatalog
import com.galtenor.xiaogou.util.CategoryDef2

class CategoryGridAdapter(
    private val fragment: HomeFragment,
    private val items: ArrayList<CategoryDef2>,
    private val selectedLabel: String?,
    private val dialog: Dialog,
    private val itemCallback: (String) -> Any?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        holder.itemView.findViewById<ImageView>(R.id.ivCatIcon).setImageResource(item.iconRes)
        holder.itemView.findViewById<TextView>(R.id.tvCatName).text = item.name
        // Selection compares names, not ids, so every entry that shares the selected name is
        // highlighted.
        val selected = item.name == selectedLabel
        holder.itemView.alpha = 1f
        val density = fragment.resources.displayMetrics.density
        // The stroke scales with screen density: at density 2.75 the outline is (4 * 2.75).toInt()
        // = 11 px, and it is 0 when the cell is unselected.
        val strokeWidth = if (selected) (4 * density).toInt() else 0
        // A new drawable is built on every bind, and both branches set the fill and the stroke, so
        // a recycled cell never keeps an earlier highlight.
        val drawable = CollabUtil.createShapeDrawable(0).apply {
            cornerRadius = 10f * density
            setColor(if (selected) 0x15B0854F.toInt() else android.graphics.Color.TRANSPARENT)
            setStroke(strokeWidth, if (selected) 0xFFB0854F.toInt() else android.graphics.Color.TRANSPARENT)
        }
        holder.itemView.background = drawable
        val cVal = CategoryCatalog.getColor(item.id)
        val gridIconBg = android.graphics.drawable.GradientDrawable().apply {
            shape = android.graphics.drawable.GradientDrawable.OVAL
            setColor(cVal)
        }
        holder.itemView.findViewById<ImageView>(R.id.ivCatIcon).background = gridIconBg
        holder.itemView.setOnClickListener(AddRecordDialogListener(dialog, itemCallback, item, 6))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = fragment.layoutInflater.inflate(R.layout.item_category_grid, parent, false)
        return HomeViewHolder(v)
    }
}
