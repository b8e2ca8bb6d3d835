/*
 * Routes dialog clicks from the category-management, settings and sub-category screens to their
 * actions. The three untyped slots are cast according to type. Category handling chains through
 * this class. Type 2 receives the pick from the options list, and its target picker registers a
 * type 1 listener. That listener builds a confirmation whose button carries a type 0 listener,
 * which calls mergeCategory. A listener built with slots that do not match its type fails with
 * ClassCastException on click.
 */
package com.galtenor.xiaogou.ui.mine

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import android.content.DialogInterface
import android.widget.EditText
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.galtenor.xiaogou.util.AppUtils
import com.galtenor.xiaogou.util.CategoryCatalog
import com.galtenor.xiaogou.util.CategoryDef2
import kotlinx.coroutines.launch

// Dialog click handler shared by several screens; [type] selects the action.
class DialogActionListener(
    private val first: Any?, private val second: Any?, private val third: Any?, private val type: Int
) : DialogInterface.OnClickListener {

    /**
     * Reorders its arguments into (activity, def, extra). For example,
     * DialogActionListener(targets, activity, def, 1) stores first = activity, second = def and
     * third = targets, which is the layout the type 1 and type 2 branches cast against.
     */
    constructor(extra: Any?, activity: CategoryManageActivity, def: CategoryDef2, type: Int) :
        this(activity, def, extra, type)

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (type) {
            0 -> {
                val activity = first as CategoryManageActivity
                val def = second as CategoryDef2
                val targetCat = third as CategoryDef2
                // mergeCategory runs in the activity's lifecycleScope, so the work is cancelled if
                // the activity is destroyed first.
                activity.lifecycleScope.launch {
                    activity.mergeCategory(def, targetCat)
                }
            }
            1 -> {
                val activity = first as CategoryManageActivity
                val def = second as CategoryDef2
                val targetCat = third as ArrayList<CategoryDef2>
                // which indexes the same list whose names filled the picker in the type 2 branch,
                // so tapping position 2 selects availableTargets[2].
                val toMerge = targetCat[which]
                val builder = MaterialAlertDialogBuilder(activity)
                builder.setTitle(activity.getString(2131951916, def.name) + toMerge.name)
                builder.setMessage(2131951914)
                // Uses the primary constructor, so first, second and third stay activity, def and
                // toMerge, as the type 0 branch expects.
                builder.setPositiveButton(2131951912, DialogActionListener(activity, def, toMerge, 0))
                builder.setNegativeButton(2131951863, null)
                builder.show()
            }
            2 -> {
                val activity = first as CategoryManageActivity
                val def = second as CategoryDef2
                val options = third as Array<String>
                val selected = options[which]
                // The branch is chosen by comparing the picked label with freshly resolved
                // strings, so these resources must match the ones CategoryOptionsLambda put into
                // the options array. Both toggle labels lead to toggleHiddenCategory followed by
                // reloadCategories.
                val isHide = selected == activity.getString(2131951901)

                if (isHide || selected == activity.getString(2131951922)) {
                    AppUtils.toggleHiddenCategory(activity, def.id)
                    activity.reloadCategories()
                } else if (selected == activity.getString(2131951920)) {
                    activity.showCategoryDialog(false, def)
                } else if (selected == activity.getString(2131951899)) {
                    val builder = MaterialAlertDialogBuilder(activity)
                    builder.setTitle(2131951899)
                    builder.setMessage(2131951900)
                    builder.setPositiveButton(2131951995, MineDialogClickListener(activity, 2, def))
                    builder.setNegativeButton(2131951863, null)
                    builder.show()
                } else if (selected == activity.getString(2131951912)) {
                    // Merge targets are the visible categories of the same categoryType, minus the
                    // category itself. With none left, only a toast is shown and no picker opens.
                    val availableTargets = CategoryCatalog.getVisibleCategories(activity.categoryType)
                        .filter { it.id != def.id }
                    
                    if (availableTargets.isEmpty()) {
                        Toast.makeText(activity, 2131951915, Toast.LENGTH_SHORT).show()
                    } else {
                        val names = availableTargets.map { it.name }.toTypedArray()
                        val builder = MaterialAlertDialogBuilder(activity)
                        builder.setTitle(activity.getString(2131951916, def.name))
                        builder.setItems(names, DialogActionListener(availableTargets, activity, def, 1))
                        builder.setNegativeButton(2131951863, null)
                        builder.show()
                    }
                }
            }
            3 -> {
                val input = first as EditText
                val activity = second as SettingsActivity
                val onDone = third as Function1<Any?, Any?>
                val password = input.text.toString()
                
                // Input shorter than four characters, such as "123", only shows a toast and onDone
                // is not called. Four or more characters are passed on unchanged.
                if (password.length < 4) {
                    Toast.makeText(activity, 2131951713, Toast.LENGTH_SHORT).show()
                } else {
                    onDone.invoke(password)
                }
            }
            else -> {
                val onSuccess = first as Function1<Any?, Any?>
                val etName = second as EditText
                val activity = third as SubCategoryManageActivity
                // A non-null String result is treated as an error and shown in a long toast.
                // A null result leads to refreshList.
                val errorMsg = onSuccess.invoke(etName.text.toString()) as String?
                if (errorMsg != null) {
                    Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show()
                } else {
                    activity.refreshList()
                }
            }
        }
    }
}
