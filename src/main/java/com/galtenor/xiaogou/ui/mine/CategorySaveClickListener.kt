/*
 * Checks the name typed in the category dialog, then either creates a custom category or updates
 * an existing one. Both paths load the stored custom categories through AppUtils and check the
 * name against CategoryCatalog's ordered list for the same type. They then write everything back
 * with saveCategories. Each path yields an error message or null; null shows the saved toast,
 * dismisses the dialog and reloads the activity's categories.
 */
package com.galtenor.xiaogou.ui.mine

import android.view.View
import android.widget.EditText
import android.widget.Toast
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.util.AppUtils
import com.galtenor.xiaogou.util.CategoryCatalog
import com.galtenor.xiaogou.util.CategoryDef2
import com.galtenor.xiaogou.util.CustomCategory
import kotlin.jvm.internal.Ref

/** Saves a category added or edited in the category dialog. */
class CategorySaveClickListener(
    private val nameField: EditText,
    private val activity: CategoryManageActivity,
    private val originalItem: CategoryDef2?,
    private val dialog: androidx.appcompat.app.AlertDialog,
    private val selectedColor: Ref.IntRef,
    private val selectedIcon: Ref.ObjectRef<String>,
    private val isNew: Boolean,
) : View.OnClickListener {
    override fun onClick(v: View) {
        val name = nameField.text.toString().trim()
        // A name that is empty after trimming stops here, so the later empty checks inside run
        // never trigger from this listener.
        if (name.isEmpty()) { Toast.makeText(activity, "请输入分类名称", Toast.LENGTH_SHORT).show(); return }

        val error = if (isNew) {
            // 添加新分类
            val tab = activity.categoryType
            val color = selectedColor.element
            val colorHex = selectedIcon.element
            val result: String? = run {
                val trimmed = name.trim()
                if (trimmed.isEmpty()) return@run "名称不能为空"
                val custom = AppUtils.loadCustomCategories(activity)
                // Duplicates are checked against every ordered category of this type, not only
                // custom ones, by exact match on the trimmed name.
                if (CategoryCatalog.getOrderedCategories(tab).any { it.name == trimmed }) return@run "已存在同名分类"
                // The int from selectedColor is the lookup key; an unknown key falls back to
                // ic_category_default.
                val iconName = CategoryCatalog.iconNameByRes[color] ?: "ic_category_default"
                // One more than the highest sortOrder among custom categories of this type, or 1
                // if there are none; orders 2 and 5 give 6.
                val nextOrder = (custom.categories.filter { it.type == tab }.maxOfOrNull { it.sortOrder } ?: 0) + 1
                val newCategory = CustomCategory("custom_" + System.currentTimeMillis(), trimmed, iconName, tab, nextOrder, colorHex)
                val updatedList = listOf(newCategory) + custom.categories
                val currentIds = CategoryCatalog.getOrderedCategories(tab).map { it.id }
                // The new id goes first in this type's order, so the new category is listed at the
                // top.
                val newIds = listOf(newCategory.categoryId) + currentIds
                // Only this type's order list is replaced; the other type's order is passed
                // through unchanged.
                if (tab == "income")
                    AppUtils.saveCategories(activity, updatedList, custom.hiddenIds, custom.expenseOrder, newIds)
                else
                    AppUtils.saveCategories(activity, updatedList, custom.hiddenIds, newIds, custom.incomeOrder)
                null
            }
            result
        } else {
            // 编辑现有分类
            val item = originalItem
            // With isNew false and no originalItem, error stays null, so the saved path runs
            // without writing anything.
            if (item == null) null else {
                val color = selectedColor.element
                val colorHex = selectedIcon.element
                val id = item.id
                val result: String? = run {
                    val trimmed = name.trim()
                    if (trimmed.isEmpty()) return@run "名称不能为空"
                    val custom = AppUtils.loadCustomCategories(activity)
                    val categories = custom.categories
                    // Only categories in the stored custom list can be edited; any other id
                    // returns an error.
                    val existing = categories.firstOrNull { it.categoryId == id }
                        ?: return@run "分类不存在"
                    val tab = existing.type
                    // The category's own id is excluded, so saving with an unchanged name passes.
                    if (CategoryCatalog.getOrderedCategories(tab).any { it.id != id && it.name == trimmed })
                        return@run "已存在同名分类"
                    val iconName = CategoryCatalog.iconNameByRes[color] ?: "ic_category_default"
                    val updated = categories.map { cat ->
                        if (cat.categoryId == id)
                            // Id, type and sortOrder are kept; a blank selectedIcon value keeps
                            // the stored colorHex.
                            CustomCategory(cat.categoryId, trimmed, iconName, cat.type, cat.sortOrder,
                                if (colorHex.isBlank()) cat.colorHex else colorHex)
                        else cat
                    }
                    // Hidden ids and both order lists are saved unchanged, because an edit does
                    // not move the category.
                    AppUtils.saveCategories(activity, updated, custom.hiddenIds, custom.expenseOrder, custom.incomeOrder)
                    null
                }
                result
            }
        }

        if (error != null) {
            Toast.makeText(activity, error, Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(activity, R.string.mine_category_saved, Toast.LENGTH_SHORT).show()
            dialog.dismiss()
            activity.reloadCategories()
        }
    }
}
