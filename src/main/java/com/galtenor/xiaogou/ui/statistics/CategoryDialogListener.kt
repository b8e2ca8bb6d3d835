/*
 * Handles a choice in a list dialog for one RecorderStat's creator. The first entry, and each
 * group entry, calls q3.f with the context, key and creatorId, passing null or the group name, and
 * then refreshes the fragment. The last entry opens an edit dialog for a new group name. Entry
 * which reads choices.groups[which - 1], so which 2 reads groups[1]; this relies on options
 * holding one leading entry, then the groups in order, then one trailing entry.
 */
package com.galtenor.xiaogou.ui.statistics

import android.content.Context
import android.content.DialogInterface
import com.google.android.gms.internal.mlkit_vision_common.q3
import com.galtenor.xiaogou.ui.add.MultiActionLambda

class CategoryDialogListener(
    private val context: Context,
    private val key: String,
    private val item: RecorderStat,
    private val fragment: StatisticsFragment,
    private val options: ArrayList<String>,
    private val choices: Config
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val creatorId = item.creatorId
        if (which == 0) {
            q3.f(context, key, creatorId, null)
            fragment.refreshData()
        } else if (which == options.size - 1) {
            fragment.showEditDialog(
                "新建分组",
                "分组名称，如 大人 / 孩子 / 长辈",
                "",
                MultiActionLambda(fragment, 4, item)
            )
        } else {
            q3.f(context, key, creatorId, choices.groups[which - 1] as String)
            fragment.refreshData()
        }
    }
}
