/*
 * Runs the positive action of two confirmation dialogs. Mode 0 treats text as a learned keyword
 * and removes it from the stored category map. Any other mode copies text to the clipboard as
 * plain text.
 */
package com.galtenor.xiaogou.ui.mine

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.widget.Toast
import com.galtenor.xiaogou.util.AppUtils

// 0 : delete a learned keyword
// 1 : copy the payment self-check text to the clipboard
class KeywordActionClickListener(
    private val mode: Int, private val activity: SettingsActivity, private val text: String
) :
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (mode) {
            0 -> {
                // The loaded map is copied with toMutableMap before editing. Each category
                // containing the keyword gets a filtered list with every occurrence removed, and
                // an emptied category keeps its key: deleting A from {x:[A,B], y:[A]} saves
                // {x:[B], y:[]}.
                val rebuilt = AppUtils.loadCategoryKeywords(activity)
                        .toMutableMap()
                for (entry in rebuilt.entries) {
                    val category = entry.key
                    val kws = entry.value
                    if (!kws.contains(text)) continue
                    val filtered = kws.filter { it != text }.toMutableList()
                    rebuilt[category] = filtered
                }
                AppUtils.saveCategoryKeywords(activity, LinkedHashMap(rebuilt.mapValues { it.value.toMutableList() }))
                activity.refreshRecordCount()
                Toast.makeText(activity, "已删除", Toast.LENGTH_SHORT).show()
            }

            else -> {
                val cm = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                cm.setPrimaryClip(ClipData.newPlainText("支付识别自检", text))
                Toast.makeText(activity, "已复制，粘贴发送即可", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
