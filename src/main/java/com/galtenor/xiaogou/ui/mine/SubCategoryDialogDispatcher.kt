/*
 * The meaning of the argument depends on kind. Kinds 0 to 3 cast it to a String name, and every
 * other kind casts it to a ViewHolder. A mismatched argument throws ClassCastException.
 */
package com.galtenor.xiaogou.ui.mine

import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.util.SubCategoryStore

// 管理子类 Activity 的名称输入/操作回调：kind=0、1 添加子类，2 编辑，3 删除确认，其它=开始拖拽。
class SubCategoryDialogDispatcher(
    private val activity: SubCategoryManageActivity,
    private val kind: Int
) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? {
        val a = activity
        when (kind) {
            // Returns addSubCategory's result; every other branch returns Unit.
            0, 1 -> { val b = a; val name = arg as String; return SubCategoryStore.addSubCategory(b, b.selectedParentId, name) }
            // Edit is skipped when no parent is selected. The dialog is prefilled with the old
            // name, and that old name is also passed to LockPinCallback for the confirm step.
            2 -> { val b = a; val name = arg as String; if (b.selectedParentId.isNotEmpty()) b.showNameDialog(b.getString(R.string.manage_subcategory_edit), name, b.getString(R.string.manage_subcategory_edit_hint), LockPinCallback(b, name)) }
            // The name is appended on its own line in 「」 quotes. Confirming hands the name to a
            // MineDialogClickListener with kind 6.
            3 -> { val b = a; val name = arg as String; if (b.selectedParentId.isNotEmpty()) MaterialAlertDialogBuilder(b).setTitle(R.string.manage_subcategory_delete_title).setMessage(b.getString(R.string.manage_subcategory_delete_msg) + "\n\n「" + name + "」").setPositiveButton(R.string.confirm, MineDialogClickListener(b, 6, name)).setNegativeButton(R.string.cancel, null).show() }
            else -> { val c = a; val holder = arg as RecyclerView.ViewHolder; c.dragHelper.startDrag(holder) }
        }
        return Unit
    }
}
