/*
 * Routes a dialog button press to one of three actions chosen by kind: applying a creator filter,
 * deleting a bill, or saving a bill read from a screenshot.
 */
package com.galtenor.xiaogou.ui.home

import android.content.ContextWrapper
import android.content.DialogInterface
import com.google.android.gms.internal.mlkit_vision_common.i3
import com.galtenor.xiaogou.util.CategoryCatalog
import com.galtenor.xiaogou.util.ScreenshotBill

/** Dialog click listener whose action is selected by [kind]. */
class DialogClickAction(
    private val owner: Any,
    private val kind: Int,
    private val payload: Any
) : DialogInterface.OnClickListener {

    /**
     * owner and payload must have the types that each branch casts them to, or a
     * ClassCastException is thrown at click time.
     */
    override fun onClick(di: DialogInterface, i: Int) {
        when (kind) {
            0 -> {
                val names = payload as ArrayList<String?>
                CreatorFilterDialog.onCreatorFilterClick(
                    owner as HomeFragment, names, di, i
                )
            }
            1 -> {
                val item = payload as BillDisplayItem
                (owner as HomeFragment).viewModel.deleteBill(
                    item.id,
                    HomeObserver(owner, 14)
                )
            }
            else -> {
                val newBill = owner as ScreenshotBill
                val ctx = payload as ContextWrapper
                val cat = CategoryCatalog.findByName(newBill.categoryName)
                // A category name that is not found in CategoryCatalog falls back to the id
                // "other".
                val catId = cat?.id ?: "other"
                // The note argument is the source and the merchant joined by a middle dot, cut to
                // its first 40 characters.
                i3.a(ctx, newBill.amount, newBill.type, catId,
                    (newBill.source + "\u00b7" + newBill.merchant).take(40),
                    newBill.date)
            }
        }
    }
}
