/*
 * Drives drag reordering for two list screens. Action 0 works on CategoryManageActivity's
 * categories, and any other value works on SubCategoryManageActivity's adapter items, so target
 * must be the matching activity or the casts throw. While dragging, h moves entries in the
 * in-memory list and notifies the adapter. After that, a rebuilds the full order and writes it to
 * storage, so nothing is saved until a runs.
 */
package com.galtenor.xiaogou.ui.mine

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.galtenor.xiaogou.util.AppUtils
import com.galtenor.xiaogou.util.CategoryCatalog
import com.galtenor.xiaogou.util.SubCategoryStore
import java.util.Collections

class ReorderCallback(
    private val target: androidx.appcompat.app.AppCompatActivity,
    private val action: Int
) : ItemTouchHelper.Callback() {
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // 0x30003: drag up and down, no swipe
        return when (action) {
            // Both branches yield the same value, so action does not change it.
            0 -> {
                196611
            }
            else -> 196611
        }
    }

    override fun isLongPressDragEnabled(): Boolean {
        // Action 1 always answers false; every other action defers to the superclass.
        return when (action) {
            1 -> {
                false
            }
            else -> super.isLongPressDragEnabled()
        }
    }

    override fun onMove(recyclerView: RecyclerView, from: RecyclerView.ViewHolder, to: RecyclerView.ViewHolder): Boolean {
        when (action) {
            0 -> {
                val activity = target as CategoryManageActivity
                val fromIndex = from.bindingAdapterPosition
                val toIndex = to.bindingAdapterPosition
                // Moves the entry in place, shifting the rows in between, and the adapter is
                // notified with the same pair of indices.
                if (fromIndex < toIndex) {
                    Collections.rotate(activity.categories.subList(fromIndex, toIndex + 1), -1)
                } else {
                    Collections.rotate(activity.categories.subList(toIndex, fromIndex + 1), 1)
                }
                activity.adapter.notifyItemMoved(fromIndex, toIndex)
                return true
            }
            else -> {
                val activity = target as SubCategoryManageActivity
                val adapter = activity.adapter
                val fromIdx = from.bindingAdapterPosition
                val toIdx = to.bindingAdapterPosition
                // If the indices are the same or out of range, the list is left untouched but
                // success is still reported.
                if (fromIdx == toIdx || fromIdx < 0 || fromIdx >= activity.items.size || toIdx < 0 || toIdx >= activity.items.size) {
                    return true
                }
                // The cast requires items to be an ArrayList. Remove-then-insert shifts the rows
                // in between, so moving 0 to 2 in [A, B, C] gives [B, C, A].
                val items = activity.items
                val item = items.removeAt(fromIdx)
                items.add(toIdx, item)
                adapter.setData(items.toList())
                return true
            }
        }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        when (action) {
            0 -> {
                super.clearView(recyclerView, viewHolder)
                val activity = target as CategoryManageActivity
                val type = activity.categoryType
                val currentOrder = activity.categories.map { it.id }
                val custom = AppUtils.loadCustomCategories(activity)
                val allowedDefaultOrder = CategoryCatalog.getDefaultCategories(type).map { it.id }
                val userIds = custom.customCategories.filter { it.type == type }.map { it.categoryId }
                // Keep the dragged order of known categories, then append the ones missing from it
                val allowed = (allowedDefaultOrder + userIds).toSet()
                // Ids in the current list that are neither defaults nor user categories of this
                // type are dropped. Example: defaults [a, b, c], user [u] and dragged [c, a, u]
                // give filtered [c, a, u], remaining [b] and merged [c, a, u, b].
                val filtered = currentOrder.filter { it in allowed }
                val remaining = (allowedDefaultOrder + userIds).filter { it !in filtered }
                val merged = filtered + remaining
                val isIncome = type == "income"
                // Only the order for this type is replaced; the other order and the custom and
                // hidden lists are written back as loaded. Any type other than "income" is treated
                // as expense.
                if (isIncome) {
                    AppUtils.saveCategories(
                        activity,
                        custom.customCategories,
                        custom.hiddenCategories,
                        custom.expenseOrder,
                        merged
                    )
                } else {
                    AppUtils.saveCategories(
                        activity,
                        custom.customCategories,
                        custom.hiddenCategories,
                        merged,
                        custom.incomeOrder
                    )
                }
            }
            else -> {
                super.clearView(recyclerView, viewHolder)
                val activity = target as SubCategoryManageActivity
                val parent = activity.selectedParentId
                // Without a parent id, or without a stored list for it, there is nothing to save.
                if (parent.isEmpty()) return
                val newItems = activity.items.toList()
                val map = SubCategoryStore.readSubCategoryMap(activity, "parent_lists_json")
                val existing = map[parent] ?: return
                // Shown entries in their new order, followed by stored entries not in the list
                val preset = newItems.filter { it in existing }
                // Example: stored [x, y, z] and shown [z, x] give [z, x, y]. Shown items absent
                // from storage are ignored.
                val user = existing.filter { it !in preset }
                val merged = preset + user
                // Writes only when the order actually changed. map + pair builds a new map with
                // just this parent's entry replaced.
                if (merged != existing) {
                    val newMap = map + (parent to merged)
                    SubCategoryStore.saveSubCategoryMap(activity, "parent_lists_json", newMap)
                }
            }
        }
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // Swiping is not used
    }
}
