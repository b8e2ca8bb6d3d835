/*
 * Works as a single-argument callback shared by several screens. The constructor sets owner,
 * caseIndex and payload, and invoke casts value, owner and payload to whatever the chosen branch
 * expects, so all three must be given together to match or a ClassCastException follows. The
 * branches cover picking a common note, asking before a bill image is removed, writing and sharing
 * a CSV export, selecting a chart slice and adding recorder groups. Every path returns Unit.
 */
package com.galtenor.xiaogou.ui.add

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import android.app.Dialog
import android.content.ContextWrapper
import android.content.Intent
import android.widget.Toast
import androidx.core.content.FileProvider
import com.google.android.gms.internal.mlkit_vision_common.q3
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.ui.detail.BillDetailActivity
import com.galtenor.xiaogou.ui.detail.ImageDeleteListener
import com.galtenor.xiaogou.ui.statistics.ExportData
import com.galtenor.xiaogou.ui.statistics.RecorderStat
import com.galtenor.xiaogou.ui.statistics.StatisticsFragment
import com.galtenor.xiaogou.util.AppUtils
import com.galtenor.xiaogou.util.CategoryCatalog
import kotlin.jvm.internal.Ref
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// 多个界面共用的单参数回调，按 caseIndex 分派
class MultiActionLambda(
    val owner: Any?,
    val caseIndex: Int,
    val payload: Any?
) : (Any?) -> Any? {
    /**
     * Any caseIndex outside 0 to 4 falls to the else branch, which reads payload as a String
     * ledger id.
     */
    override fun invoke(value: Any?): Any? {
        when (caseIndex) {
            0 -> {
                // 选中常用备注：写入输入框并关闭对话框
                val note = value as String
                val fragment = owner as AddRecordFragment
                // The dialog is reached through a Ref.ObjectRef, so its element must hold the
                // Dialog by the time a note is picked, or the cast before dismiss fails.
                val dialogRef = payload as Ref.ObjectRef<*>
                AppUtils.addCommonNote(fragment.requireContext(), note)
                fragment.binding!!.noteInput.setText(note)
                // Puts the cursor at the end: a 4-character note gives selection 4.
                fragment.binding!!.noteInput.setSelection(note.length)
                (dialogRef.element as Dialog).dismiss()
            }
            1 -> {
                val position = value as Int
                val activity = owner as BillDetailActivity
                val dialog = payload as Dialog
                // Positions outside imagePaths, including -1, do nothing at all.
                if (position >= 0 && position < activity.imagePaths.size) {
                    val builder = MaterialAlertDialogBuilder(activity)
                    builder.setTitle(R.string.delete_bill_image_title)
                    builder.setMessage(R.string.delete_bill_image_message)
                    builder.setPositiveButton(R.string.action_delete, ImageDeleteListener(activity, dialog, position))
                    builder.setNegativeButton(R.string.cancel, null)
                    builder.show()
                }
            }
            2 -> {
                // 导出账单明细为 CSV 并分享
                val data = value as ExportData
                val context = owner as ContextWrapper
                val fragment = payload as StatisticsFragment
                // Any exception while writing, resolving the URI or starting the chooser ends in
                // the export_failed toast, and a partly written file stays in the cache.
                try {
                    if (data.transactions.isEmpty()) {
                        Toast.makeText(context, R.string.export_empty, Toast.LENGTH_SHORT).show()
                        // An empty range returns before any file is created.
                        return Unit
                    }
                    // The result of mkdirs is ignored, so if the folder cannot be made, opening
                    // the writer throws into the catch.
                    val dir = File(context.cacheDir, "export")
                    dir.mkdirs()
                    // A later export with the same start and end overwrites this file.
                    val fileName = "账单明细_${data.start}_${data.end}.csv"
                    val file = File(dir, fileName)
                    // Only the time of day is taken from createdAt, and the date column comes from
                    // t.date instead.
                    val timeFmt = SimpleDateFormat("HH:mm", Locale.CHINA)
                    file.bufferedWriter(charset("UTF-8")).use { w ->
                        w.write("\uFEFF") // UTF-8 BOM
                        w.write("日期,时间,类型,分类,子分类,账户,金额,备注\n")
                        data.transactions.forEach { t ->
                            val type = if (t.type == "income") "收入" else "支出"
                            // An accountId of 0 and an id missing from accountNames both fall back
                            // to the unassigned label.
                            val accountName = (if (t.accountId != 0L) data.accountNames[t.accountId] else null) ?: "未指定账户"
                            // The sign comes from type, not from the amount: income 12.5 becomes
                            // +12.50 and any other type becomes -12.50. Locale.US keeps the dot as
                            // the decimal separator.
                            val amt = if (t.type == "income") "+${"%.2f".format(Locale.US, t.amount)}" else "-${"%.2f".format(Locale.US, t.amount)}"
                            val time = timeFmt.format(Date(t.createdAt))
                            val cat = CategoryCatalog.getDisplayName(t.category)
                            // Every field is quoted and its inner quotes are doubled, so a note
                            // a"b,c is written as "a""b,c" and stays in one column.
                            w.write(listOf(t.date, time, type, cat, t.subCategory, accountName, amt, t.note).joinToString(",") { "\"${it.replace("\"", "\"\"")}\"" })
                            w.write("\n")
                        }
                    }
                    // The authority must match a FileProvider declared as packageName plus
                    // .fileprovider that covers the export folder, or getUriForFile throws and the
                    // failure toast shows.
                    val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
                    val intent = Intent(Intent.ACTION_SEND).apply {
                        type = "text/csv"
                        putExtra(Intent.EXTRA_STREAM, uri)
                        putExtra(Intent.EXTRA_SUBJECT, fileName)
                        // This read grant lets the receiving app open the content URI.
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                    fragment.startActivity(Intent.createChooser(intent, fragment.getString(R.string.export_share_chooser)))
                    // The success toast formats the row count into its template (37 transactions
                    // gives 37). It shows as soon as the chooser starts, not after sharing
                    // finishes.
                    Toast.makeText(context, fragment.getString(R.string.export_success_templated, data.transactions.size), Toast.LENGTH_LONG).show()
                } catch (e: Exception) {
                    Toast.makeText(context, R.string.export_failed, Toast.LENGTH_SHORT).show()
                }
            }
            3 -> {
                val index = value as Int
                val fragment = owner as StatisticsFragment
                @Suppress("UNCHECKED_CAST")
                val chartEntries = payload as List<Nothing>
                // The entry list is passed on unchanged together with the tapped index.
                fragment.selectSlice(chartEntries, index)
            }
            4 -> {
                val name = value as String
                val fragment = owner as StatisticsFragment
                val stat = payload as RecorderStat
                // While collabLedgerId is blank, nothing happens, not even a toast.
                val settingsId = StatisticsFragment.collabLedgerId
                if (settingsId.isNotBlank()) {
                    if (name.isBlank()) fragment.showToast("分组名称不能为空")
                    else if (q3.a(fragment.requireContext(), settingsId, name)) {
                        q3.f(fragment.requireContext(), settingsId, stat.creatorId, name)
                        fragment.refreshData()
                    } else fragment.showToast("该分组已存在")
                }
            }
            else -> {
                // Runs the same blank and duplicate checks as case 4, but the ledger id comes from
                // payload, no recorder is involved and a blank id is not screened out.
                val name = value as String
                val fragment = owner as StatisticsFragment
                val settingsId = payload as String
                if (name.isBlank()) fragment.showToast("分组名称不能为空")
                else if (q3.a(fragment.requireContext(), settingsId, name)) fragment.refreshData() else fragment.showToast("该分组已存在")
            }
        }
        return Unit
    }
}
