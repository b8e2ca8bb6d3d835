/*
 * Reads a user-picked file, parses it as a bill CSV and shows a preview. From the preview the user
 * either appends the parsed bills or, after a second confirmation, replaces all local bills with
 * them. Both paths call importParsedBills, whose first argument selects overwrite.
 */
package com.galtenor.xiaogou.ui.mine

import android.content.DialogInterface
import android.net.Uri
import android.widget.Toast
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.galtenor.xiaogou.util.AppUtils
import com.galtenor.xiaogou.util.ImportResult
import androidx.lifecycle.lifecycleScope
import java.util.Locale
import kotlinx.coroutines.launch

internal class PreviewBillImportAction(
    private val activity: SettingsActivity,
    private val uri: Uri
) {

    /** 解析账单文件并弹出导入预览（追加或覆盖导入） */
    fun execute() {
        // A read exception shows the same long toast as a parse failure, while a null stream gets
        // its own short message.
        val bytes = try {
            activity.contentResolver.openInputStream(uri)?.use { it.readBytes() }
        } catch (e: Exception) {
            Toast.makeText(activity, "账单解析失败，请检查文件格式", Toast.LENGTH_LONG).show()
            return
        }
        if (bytes == null) {
            Toast.makeText(activity, "文件读取失败", Toast.LENGTH_SHORT).show()
            return
        }
        try {
            val text = AppUtils.decodeText(bytes)
            val result = AppUtils.parseBillCsv(text)
            // A null result means no known bill format was recognised, so nothing is imported.
            if (result == null) {
                Toast.makeText(activity, "未识别到微信/支付宝账单格式，请使用官方导出的 CSV 账单", Toast.LENGTH_LONG).show()
                return
            }
            // The total is formatted with Locale.CHINA, so the decimal separator does not follow
            // the device locale.
            MaterialAlertDialogBuilder(activity)
                .setTitle("识别到${result.source}账单")
                .setMessage(
                    "共 ${result.bills.size} 笔（跳过 ${result.skipped} 笔）" +
                    "\n日期范围：${result.startDate} ~ ${result.endDate}" +
                    "\n支出合计：¥${"%.2f".format(Locale.CHINA, result.totalExpense)}" +
                    "\n\n追加导入不会删除现有账单，重复导入可能产生重复记录。"
                )
                .setPositiveButton("追加导入") { _, _ -> activity.lifecycleScope.launch { activity.importParsedBills(result.bills, false) } }
                .setNeutralButton("覆盖导入", showOverwriteConfirm(activity, result))
                .setNegativeButton(2131951959, null)
                .show()
        } catch (e: Exception) {
            Toast.makeText(activity, "账单解析失败，请检查文件格式", Toast.LENGTH_LONG).show()
        }
    }

    companion object {

        /** 覆盖导入再确认（执行前再次提示清除本机现有全部账单） */
        @JvmStatic
        private fun showOverwriteConfirm(
            activity: SettingsActivity,
            result: ImportResult
        ): DialogInterface.OnClickListener {
            // The listener is built along with the preview but opens the confirmation only when
            // the neutral button is pressed. It captures result, so the bills in the preview are
            // the ones imported.
            return DialogInterface.OnClickListener { _: DialogInterface, _: Int ->
                MaterialAlertDialogBuilder(activity)
                    .setTitle("覆盖导入")
                    .setMessage("将先清空本机现有账单，再导入这 ${result.bills.size} 笔，确定继续？")
                    .setPositiveButton("确定覆盖") { _, _ -> activity.lifecycleScope.launch { activity.importParsedBills(result.bills, true) } }
                    .setNegativeButton(2131951959, null)
                    .show()
            }
        }
    }
}
