/*
 * Applies the category picked in a dialog to all given bills through the view model's batch
 * update, and reports the outcome through ResultToastCallback.
 */
package com.galtenor.xiaogou.ui.bills

import android.content.DialogInterface

import com.galtenor.xiaogou.ui.home.BillDisplayItem
import com.galtenor.xiaogou.util.CategoryDef2

import java.util.ArrayList

class CategoryPickListener(
    val categories: ArrayList<CategoryDef2>,
    val activity: BillsListActivity,
    val items: List<BillDisplayItem>) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // which is the clicked row index, and it is valid because the dialog lists categories in
        // this list's order.
        val categoryId = categories[which].id
        val vm = activity.getViewModel()
        var onResult = ResultToastCallback(activity)
        vm.batchUpdateCategory(items, categoryId, onResult)
    }
}
