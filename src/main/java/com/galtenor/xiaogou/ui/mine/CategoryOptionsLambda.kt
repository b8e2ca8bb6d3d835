/*
 * Shows the options list for a category when index is 0. For any other index, it hands a row
 * holder to the activity's itemTouchHelper.
 */
package com.galtenor.xiaogou.ui.mine

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import androidx.recyclerview.widget.RecyclerView
import com.galtenor.xiaogou.util.CategoryCatalog
import com.galtenor.xiaogou.util.CategoryDef2

class CategoryOptionsLambda(
    private val activity: CategoryManageActivity,
    private val index: Int
) : Function1<Any?, Any?> {
    
    override fun invoke(value: Any?): Any? {
        when (index) {
            0 -> {
                val def = value as CategoryDef2
                val isHidden = CategoryCatalog.isHidden(def.id)
                
                // Builtin categories get only the toggle entry and the entry that opens the merge
                // picker. Other categories also get the 2131951920 and 2131951899 entries, in
                // first and third place. The toggle label flips with isHidden.
                val options = if (def.builtin) {
                    arrayOf(
                        activity.getString(if (isHidden) 2131951922 else 2131951901),
                        activity.getString(2131951912)
                    )
                } else {
                    arrayOf(
                        activity.getString(2131951920),
                        activity.getString(if (isHidden) 2131951922 else 2131951901),
                        activity.getString(2131951899),
                        activity.getString(2131951912)
                    )
                }
                
                val builder = MaterialAlertDialogBuilder(activity)
                builder.setTitle(def.name)
                // Passing options first makes the secondary constructor store them third, where
                // the type 2 branch reads them by which.
                builder.setItems(options, DialogActionListener(options, activity, def, 2))
                builder.setNegativeButton(2131951863, null)
                builder.show()
            }
            else -> {
                val holder = value as RecyclerView.ViewHolder
                activity.itemTouchHelper.startDrag(holder)
            }
        }
        // Both branches return Unit, so callers get no result.
        return Unit
    }
}
