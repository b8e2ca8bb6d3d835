/*
 * Handles the header buttons. Back closes the activity, and the two type buttons call switchType.
 * Add first works out which preset subcategories the selected parent still lacks. It then shows
 * either a picker over those presets or a plain name dialog.
 */
package com.galtenor.xiaogou.ui.mine

import android.view.View
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.util.SubCategoryStore

// 返回、新增、支出/收入切换按钮的点击回调：kind=0 返回，1 新增子类，2 支出，其它=收入。
class SubCategoryClickDispatcher(
    private val activity: SubCategoryManageActivity,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        val a = activity
        when (kind) {
            0 -> { val b = a; b.finish() }
            1 -> { val b = a; if (b.selectedParentId.isNotEmpty()) {
                val parentId = b.selectedParentId
                // Builds a set of the names already stored for the parent, so presets can be
                // filtered out quickly.
                val existing = (SubCategoryStore.readSubCategoryMap(b, "parent_lists_json")[parentId] ?: emptyList()).toSet()
                val available = SubCategoryStore.getPresetSubCategories(parentId).filter { it !in existing }
                // When every preset is already used, the picker is skipped and the free-text name
                // dialog opens directly.
                if (available.isEmpty()) b.showNameDialog(b.getString(R.string.manage_subcategory_add), "", null, SubCategoryDialogDispatcher(b, 0))
                else {
                    // The custom entry comes first, so item i+1 is available[i]. For example,
                    // presets [A, B, C] with B stored give available [A, C] and items [custom, A,
                    // C].
                    val items = (listOf(b.getString(R.string.manage_subcategory_custom)) + available).toTypedArray()
                    MaterialAlertDialogBuilder(b).setTitle(R.string.manage_subcategory_add).setItems(items, MineDialogClickListener(available, 5, b)).setNegativeButton(R.string.cancel, null).show()
                }
            } }
            2 -> { val b = a; b.switchType("expense") }
            else -> { val b = a; b.switchType("income") }
        }
    }
}
