/*
 * Serves as a DialogInterface.OnClickListener whose behaviour is picked by caseIndex, with owner
 * and payload cast differently in each branch. The clicked button index i is never read. The
 * branches save a typed note, delete a custom subcategory, open registration with an account, hand
 * trimmed text to a callback, open the bill list for an insight's category, and parse
 * amount-bucket edges.
 */
package com.galtenor.xiaogou.ui.add

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.widget.EditText
import com.galtenor.xiaogou.ui.auth.AuthActivity
import com.galtenor.xiaogou.ui.auth.RegisterActivity
import com.galtenor.xiaogou.ui.statistics.StatisticsFragment
import com.galtenor.xiaogou.util.AiInsight
import com.galtenor.xiaogou.util.AppUtils
import com.galtenor.xiaogou.util.SubCategoryStore
import binding.NoteInputDialogBinding

// [对话框点击器]
class DialogClickLambda(
    val owner: Any?,
    val caseIndex: Int,
    val payload: Any?
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        when (caseIndex) {
            0 -> {
                val binding = owner as NoteInputDialogBinding
                val storeEntry = (binding.etNoteInput as EditText).text.toString().trim()
                val fragment = payload as AddRecordFragment
                // The trimmed text replaces the note even when it is empty, but only a non-empty
                // note is added to the common notes.
                fragment.binding!!.noteInput.setText(storeEntry)
                if (storeEntry.isNotEmpty()) AppUtils.addCommonNote(fragment.requireContext(), storeEntry)
            }
            1 -> {
                // 删除自定义子分类
                val sheet = owner as SubCategorySheet
                val name = payload as String
                val ctx = sheet.requireContext()
                val parentId = sheet.parent.id
                val stats = SubCategoryStore.readSubCategoryMap(ctx, "parent_customs_json")
                val list = stats[parentId] ?: emptyList()
                // The stored map is rewritten only when the name is listed under this parent, and
                // only that parent's list changes. removeSubCategory and the chip refresh run
                // either way.
                if (list.contains(name)) {
                    SubCategoryStore.saveSubCategoryMap(ctx, "parent_customs_json", stats + (parentId to (list - name)))
                }
                SubCategoryStore.removeSubCategory(ctx, parentId, name)
                sheet.refreshCustomChips()
            }
            2 -> {
                val activity = owner as AuthActivity
                val account = payload as String
                // The account from payload travels to RegisterActivity under the extra_account
                // key.
                val intent = Intent(activity, RegisterActivity::class.java)
                intent.putExtra("extra_account", account)
                activity.startActivity(intent)
            }
            @Suppress("UNCHECKED_CAST")
            3 -> (owner as (String) -> Unit).invoke((payload as EditText).text.toString().trim())
            4 -> (owner as StatisticsFragment).openBillsList((payload as AiInsight).categoryId)
            else -> {
                // 解析金额区间边界：取正数、去重、排序，最多 5 个
                val text = owner as EditText
                val fragment = payload as StatisticsFragment
                // Both ASCII and full-width commas split the input, and entries that are not
                // numbers are dropped. For example, 100，abc, 50,50,-3,500 yields 100, 50, 50, -3,
                // 500.
                val parsed = text.text.toString().split(",", "，").mapNotNull { it.trim().toDoubleOrNull() }
                val model = fragment.viewModel
                // Keeping positives, removing duplicates and sorting turns that example into 50,
                // 100, 500.
                val buckets = parsed.filter { it > 0.0 }.distinct().sorted()
                // One to five edges are accepted. None left after filtering, or six or more, only
                // shows the hint toast and changes nothing.
                if (buckets.isNotEmpty() && buckets.size <= 5) {
                    model.amountBuckets.value = buckets
                    // The in-memory value updates first. The edges are then saved as one
                    // comma-joined string under stat_amount_buckets in the settings preferences,
                    // for example 50.0,100.0,500.0.
                    model.context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                        .putString("stat_amount_buckets", buckets.joinToString(","))
                        .apply()
                    fragment.showToast("区间已更新")
                } else {
                    fragment.showToast("请输入 1~5 个正数边界")
                }
            }
        }
    }
}
