/*
 * Supplies square, padded icon views for a picker list. The icon equal to selectedIcon is
 * highlighted with selectedColor as its background. a reports the item count, g builds each
 * ImageView, and f binds an icon id, colours the view and attaches an IconClickListener carrying
 * that id.
 */
package com.galtenor.xiaogou.ui.mine

import androidx.recyclerview.widget.RecyclerView
import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import com.galtenor.xiaogou.data.collab.CollabUtil

class IconPickerAdapter(
    var icons: List<Int>,
    val onIconSelected: IconSelectLambda
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var selectedIcon: Int = 0
    var selectedColor: String = "#C97B5A"

    override fun getItemCount(): Int = icons.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, index: Int) {
        val view = (holder as MineIconViewHolder).icon
        val resId = icons[index]
        
        // If the id cannot be loaded, drawable 2131231141 is shown instead.
        try {
            view.setImageResource(resId)
        } catch (e: Exception) {
            view.setImageResource(2131231141)
        }
        
        val isSelected = resId == selectedIcon

        val shape = CollabUtil.createShapeDrawable(1)
        val bgColor = if (isSelected) {
            // An unparsable selectedColor falls back to "#C97B5A" instead of throwing.
            try { Color.parseColor(selectedColor) } catch (e: Exception) { Color.parseColor("#C97B5A") }
        } else {
            0xFFF2F3F5.toInt()
        }
        shape.setColor(bgColor)
        
        view.background = shape
        // Both the background and the tint are set on every bind, so a reused view never keeps the
        // selected look.
        view.setColorFilter(if (isSelected) 0xFFFFFFFF.toInt() else 0xFF8A9099.toInt())
        
        // Each bind attaches a new listener holding this row's resId, so a recycled view does not
        // keep an earlier id.
        view.setOnClickListener(IconClickListener(this, resId))
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val density = parent.resources.displayMetrics.density
        // Sizes are dp values scaled by density and truncated. At density 2.75, 40 becomes 110 px,
        // 6 becomes 16 px (16.5 truncated) and 4 becomes 11 px.
        val size = (40 * density).toInt()
        val pad = (6 * density).toInt()
        val margin = (density * 4).toInt()

        val iv = ImageView(parent.context)
        val params = ViewGroup.MarginLayoutParams(size, size).apply {
            setMarginEnd(margin)
            topMargin = margin
            bottomMargin = margin
        }
        iv.layoutParams = params
        iv.setPadding(pad, pad, pad, pad)
        iv.scaleType = ImageView.ScaleType.FIT_CENTER
        return MineIconViewHolder(iv)
    }
}
