/*
 * Handles long presses for two unrelated owners, chosen by the action code. Code 0 asks, in the
 * SubCategorySheet context, for confirmation before deleting the custom subcategory named by
 * extra, and passes the sheet and name to DialogClickLambda with code 1. Any other code passes the
 * holder's position to the callback stored in a CollabAdapter's data. owner and extra are cast to
 * the types each code expects, so a mismatch throws. The long press is always reported as
 * consumed.
 */
package com.galtenor.xiaogou.ui.add

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import android.view.View

class CustomCategoryLongClickListener(
    private val owner: Any,
    private val action: Int,
    private val extra: Any
) : View.OnLongClickListener {

    override fun onLongClick(v: View): Boolean {
        when (action) {
            0 -> {
                val sheet = owner as SubCategorySheet
                val name = extra as String
                val builder = MaterialAlertDialogBuilder(sheet.requireContext())
                builder.setTitle("删除自定义小类")
                builder.setMessage("删除「${name}」？历史账单不会被修改，仅影响以后选择。")
                builder.setPositiveButton("删除", DialogClickLambda(sheet, 1, name))
                builder.setNegativeButton("取消", null)
                builder.show()
            }

            else -> {
                val adapter = owner as com.galtenor.xiaogou.ui.collab.CollabAdapter
                val holder = extra as com.galtenor.xiaogou.ui.detail.DetailImageHolder
                val position = holder.position
                @Suppress("UNCHECKED_CAST")
                adapter.onImageLongClick.invoke(position)
            }
        }

        return true
    }
}
