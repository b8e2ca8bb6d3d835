/*
 * Shows a list of category cells in which one real category is selected and a fixed manage entry
 * leads the list. submitCategories adds the manage entry at the front and picks the selected id.
 * ListAdapter diffs the rows by id. onBindViewHolder styles each cell from selectedId as the
 * manage entry, the selected cell or an unselected cell. A tap on a real category goes through
 * selectCategory, which moves the selection, redraws only the old and new rows and then calls
 * onSelect. A tap on the manage entry calls onManage, and a long press on a real category calls
 * onReorder.
 */
package com.galtenor.xiaogou.ui.add

import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import binding.CollabLedgerBriefBinding
import com.google.android.gms.internal.mlkit_vision_common.e4
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.data.collab.CollabUtil
import com.galtenor.xiaogou.util.CategoryCatalog
import com.galtenor.xiaogou.util.CategoryDef2
import effects.ElevationHelper

class CategoryAdapter(
    val onSelect: (CategoryDef2) -> Unit,
    val onManage: (CategoryDef2) -> Unit,
    val onReorder: (CategoryDef2) -> Unit
) : ListAdapter<CategoryDef2, CategoryViewHolder>(diffCallback) {

    /**
     * Read by onBindViewHolder. Setting this field by itself redraws nothing; selectCategory
     * notifies the affected positions after changing it.
     */
    var selectedId: String? = null

    companion object {
        /**
         * Rows match by id, and a changed field on an item with the same id rebinds that row. The
         * selection is not part of the item, so selection changes need their own notifyItemChanged
         * calls.
         */
        val diffCallback = object : DiffUtil.ItemCallback<CategoryDef2>() {
            override fun areItemsTheSame(oldItem: CategoryDef2, newItem: CategoryDef2): Boolean = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: CategoryDef2, newItem: CategoryDef2): Boolean = oldItem == newItem
        }

        /**
         * Cancels any running animation on the holder, then animates from the container's current
         * scaleX to the target over 250 ms, so a release mid-press continues from where it is: at
         * 0.96 on the way down, releasing animates from 0.96 to 1.0.
         */
        fun animateScale(holder: CategoryViewHolder, targetScale: Float) {
            holder.animator?.cancel()
            val container = holder.binding.container as FrameLayout
            val animator = ValueAnimator.ofFloat(container.scaleX, targetScale).apply {
                duration = 250L
                addUpdateListener(ScaleAnimatorListener(container))
            }
            animator.start()
            // Kept so that the next call or onViewRecycled can cancel it.
            holder.animator = animator
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_category, parent, false)
        // Tracks which required child is missing, for the error message
        var missingId = R.id.iconContainer
        // Children are looked up in order, and missingId is updated before each lookup, so the
        // exception names the first missing child. A layout without tvName, for example, fails
        // with that id's resource name.
        val container = e4.a(view, R.id.iconContainer) as FrameLayout?
        if (container != null) {
            missingId = R.id.ivIcon
            val icon = e4.a(view, R.id.ivIcon) as ImageView?
            if (icon != null) {
                missingId = R.id.tvName
                val label = e4.a(view, R.id.tvName) as TextView?
                if (label != null) {
                    // The layout root must be a LinearLayout, or this cast throws.
                    val binding = CollabLedgerBriefBinding(view as LinearLayout, container, icon, label)
                    return CategoryViewHolder(binding)
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val category = getItem(position)
        // The manage entry is recognised only by this reserved id, the same one submitCategories
        // inserts.
        val isAdd = category.id == "__category_manage__"
        val binding = holder.binding

        val icon = binding.icon as ImageView
        icon.setImageResource(category.iconRes)
        val itemView = binding.root as LinearLayout
        val ctx = itemView.context

        val label = binding.label as TextView
        // The manage entry shows a string resource instead of its stored name, and the content
        // description follows whichever text is shown.
        label.text = if (isAdd) ctx.getString(R.string.category_manage_hint) else category.name
        itemView.contentDescription = label.text
        itemView.isFocusable = true

        // The manage entry is never drawn as selected, even if selectedId matches it.
        val isSelected = !isAdd && category.id == selectedId
        val colorInt = CategoryCatalog.getColor(category.id)
        // Sizes below are dp values multiplied by density; at density 2.0, for example, the 15 dp
        // corner becomes 30 px.
        val density = itemView.resources.displayMetrics.density

        val container = binding.container as FrameLayout
        // Each branch builds a new background, icon tint and I_2.s value because holders are
        // reused. The manage entry gets its own fill and a 1 dp stroke. The selected row gets a
        // 1.5 dp stroke and a category-coloured icon. Every other row gets a faint tint of the
        // category colour with no stroke.
        if (isAdd) {
            val fillColor = 0xFFF7F2EA.toInt()
            val bg = CollabUtil.createShapeDrawable(GradientDrawable.RECTANGLE).apply {
                cornerRadius = 15f * density
                setColor(fillColor)
                // The stroke width is truncated, so at density 1.5 it is 1 px.
                setStroke((1 * density).toInt(), 0xFFE3D7C4.toInt())
            }
            container.background = bg
            icon.setColorFilter(0xFF9A7343.toInt())
            ViewCompat.setElevation(container, 0f)
        } else if (isSelected) {
            val fillColor = 0xFFFFFFFF.toInt()
            val bg = CollabUtil.createShapeDrawable(GradientDrawable.RECTANGLE).apply {
                cornerRadius = 15f * density
                setColor(fillColor)
                // The truncated width is 1 px at density 1.0 and 3 px at density 2.0.
                setStroke((1.5f * density).toInt(), 0xFFC49B68.toInt())
            }
            container.background = bg
            icon.setColorFilter(colorInt)
            ViewCompat.setElevation(container, 6f * density)
            // Runs only on API 28 and above: clearShadow and then applyShadow on every bind of a
            // selected row.
            if (Build.VERSION.SDK_INT >= 28) {
                ElevationHelper.clearShadow(container)
                ElevationHelper.applyShadow(container)
            }
        } else {
            // 255 * 0.1 = 25.5, which truncates to an alpha of 25. The category colour's own alpha
            // is dropped and only its RGB is kept.
            val alpha = (255 * 0.1f).toInt()
            val red = Color.red(colorInt)
            val green = Color.green(colorInt)
            val blue = Color.blue(colorInt)
            val fillColor = Color.argb(alpha, red, green, blue)
            val bg = CollabUtil.createShapeDrawable(GradientDrawable.RECTANGLE).apply {
                cornerRadius = 15f * density
                setColor(fillColor)
            }
            container.background = bg
            icon.setColorFilter(colorInt)
            ViewCompat.setElevation(container, 0f)
        }

        // Text colour and fake bold are set on every bind, so a reused holder never keeps a
        // previous row's selected style.
        label.setTextColor(if (isSelected) 0xFF141E28.toInt() else 0xFF6D7A88.toInt())
        label.paint.isFakeBoldText = isSelected

        // Returns false so the event still reaches the click and long-click listeners. Down
        // shrinks the cell to 0.92, and up or cancel restores it to 1.0.
        itemView.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> animateScale(holder, 0.92f)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> animateScale(holder, 1.0f)
            }
            false
        }

        // The listeners capture this bind's category and isAdd, so they are replaced on each bind.
        itemView.setOnClickListener {
            if (isAdd) {
                onManage.invoke(category)
            } else {
                selectCategory(category.id)
            }
        }

        // Returning false for the manage entry leaves the long press unconsumed. Real categories
        // consume it after calling onReorder.
        itemView.setOnLongClickListener {
            if (isAdd) {
                false
            } else {
                onReorder.invoke(category)
                true
            }
        }
    }

    override fun onViewRecycled(holder: CategoryViewHolder) {
        // Stops a running press animation so it does not keep scaling a view that is being reused.
        holder.animator?.cancel()
    }

    /**
     * The manage entry takes the type of the first category, or "expense" if the list is empty.
     * currentId is kept only if some category has it; otherwise the first category's id is used,
     * or null for an empty list. For example, an absent "x" with a first id of "food" selects
     * "food".
     */
    fun submitCategories(currentId: String?, categories: ArrayList<CategoryDef2>) {
        val type = categories.firstOrNull()?.type ?: "expense"
        val validId = currentId?.takeIf { id -> categories.any { it.id == id } }
            ?: categories.firstOrNull()?.id
        val previousId = selectedId
        // Set before submitList, so the rows bound from the new list already see it.
        selectedId = validId
        // The manage entry always comes first in the list
        val data = buildList {
            // Uses the reserved id that onBindViewHolder and selectCategory check for.
            add(CategoryDef2("__category_manage__", "管理", R.drawable.ic_add_category, type, 999999, true, "", ""))
            addAll(categories)
        }
        submitList(data) {
            // Rows whose items did not change are not rebound by the diff, so redraw the old and
            // new selected rows here.
            if (previousId != validId) {
                currentList.forEachIndexed { index, cat ->
                    if (cat.id == previousId || cat.id == validId) notifyItemChanged(index)
                }
            }
        }
    }

    /**
     * Ignores null, the current selection, the manage entry and unknown ids. Otherwise it finds
     * the new and old positions, stores the id, redraws both rows and reports the new item. Moving
     * from index 2 to 5, for example, notifies 2 and 5 and then calls onSelect with item 5.
     */
    fun selectCategory(id: String?) {
        if (id == null || id == selectedId) return
        val list = currentList
        var targetIndex = -1
        for ((index, cat) in list.withIndex()) {
            if (cat.id == id && cat.id != "__category_manage__") {
                targetIndex = index
                break
            }
        }
        if (targetIndex < 0) return
        var previousIndex = -1
        for ((index, cat) in list.withIndex()) {
            if (cat.id == selectedId) {
                previousIndex = index
                break
            }
        }
        selectedId = id
        // previousIndex stays -1 when no row held the old id, as on the first selection, so no
        // extra row is redrawn.
        if (previousIndex in 0 until list.size && previousIndex != targetIndex) {
            notifyItemChanged(previousIndex)
        }
        notifyItemChanged(targetIndex)
        list.getOrNull(targetIndex)?.let { onSelect.invoke(it) }
    }
}
