/*
 * Handles both ends of sub-category picking for one parent category. Kind 0 opens SubCategorySheet
 * with a list of recent labels. The sheet receives a kind 1 instance, so a label picked there
 * comes back through save.
 */
package com.galtenor.xiaogou.ui.add

import android.widget.Toast
import com.galtenor.xiaogou.util.CategoryDef2

/** 二级分类底部面板的打开与选择回调。 */
class CategoryPickCallback(
    private val f: AddRecordFragment,
    private val def: CategoryDef2,
    private val kind: Int
) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? = when (kind) {
        0 -> openSheet(value as List<String>)
        else -> save(value as String)
    }

    private fun openSheet(recent: List<String>) {
        val fragment = f
        // Opens nothing unless s() is true and F_2 is non-null.
        if (!fragment.isAdded || fragment.view == null) return
        // The fragment's subCategory is passed as current only when this parent is the selected
        // category; otherwise the sheet opens with nothing marked.
        val current = fragment.categoryAdapter!!.selectedId.takeIf { fragment.categoryAdapter!!.selectedId == def.id }
            ?.let { fragment.subCategory }
            ?: ""
        SubCategorySheet(def, current, recent, CategoryPickCallback(fragment, def, 1), AddRecordAction(fragment, 3)
        ).show(fragment.parentFragmentManager, "sub_category_sheet")
    }

    private fun save(label: String) {
        val fragment = f
        // A label picked under an unselected parent first selects that parent, so the label never
        // lands under another category.
        if (fragment.categoryAdapter!!.selectedId != def.id) fragment.categoryAdapter!!.selectCategory(def.id)
        fragment.subCategory = label
        fragment.setSubCategoryVisible(true)
        fragment.updateSubCategoryLabel()
        Toast.makeText(fragment.requireContext(), "${def.name} · $label", Toast.LENGTH_SHORT).show()
    }
}
