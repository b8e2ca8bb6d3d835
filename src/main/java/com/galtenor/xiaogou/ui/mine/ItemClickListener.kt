/*
 * Dispatches row clicks from the category, colour, merchant-memory and sub-category lists to the
 * action for each. host and item are cast to whatever types the given type expects.
 */
package com.galtenor.xiaogou.ui.mine

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import android.view.View
import com.galtenor.xiaogou.ui.collab.CollabListAdapter
import com.galtenor.xiaogou.ui.home.HomeCallbackAction
import com.galtenor.xiaogou.util.CategoryDef2
import com.galtenor.xiaogou.util.ColorItem
import com.galtenor.xiaogou.util.Memory
import java.util.Locale

// View click handler shared by several lists and screens; [type] selects the action.
class ItemClickListener(
    private val host: Any?, private val type: Int, private val item: Any?
) : View.OnClickListener {
    
    override fun onClick(view: View) {
        when (type) {
            0 -> {
                // The adapter's items hold a CategoryOptionsLambda, and invoking it with a
                // CategoryDef2 takes its index 0 path, which opens the options list.
                val adapter = host as CollabListAdapter
                val def = item as CategoryDef2
                (adapter.items as CategoryOptionsLambda).invoke(def)
            }
            1 -> {
                val adapter = host as CollabListAdapter
                val color = item as ColorItem
                val name = color.name
                // Upper-cases with Locale.ROOT so the stored value does not depend on the device
                // locale; for example, "#c97b5a" becomes "#C97B5A". The callback still receives
                // the name as given, and adapter.notifyDataSetChanged() runs after both steps.
                adapter.data = name.uppercase(Locale.ROOT)
                (adapter.extra as HomeCallbackAction).invoke(name)
                adapter.notifyDataSetChanged()
            }
            2 -> {
                val activity = host as MerchantMemoryActivity
                val memory = item as Memory
                // The confirm button carries a type 3 MineDialogClickListener for this memory. The
                // message formats memory.merchantKey into string resource 2131952138.
                val builder = MaterialAlertDialogBuilder(activity)
                builder.setTitle(2131952147)
                builder.setMessage(activity.getString(2131952138, memory.merchantKey))
                builder.setPositiveButton(2131952137, MineDialogClickListener(activity, 3, memory))
                builder.setNegativeButton(2131951863, null)
                builder.show()
            }
            else -> {
                val activity = host as SubCategoryManageActivity
                val def = item as CategoryDef2
                // Only the parent's id is passed to selectParent.
                activity.selectParent(def.id)
            }
        }
    }
}
