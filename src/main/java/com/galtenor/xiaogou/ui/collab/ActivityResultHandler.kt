/*
 * Handles activity results by kind. Kind 0 passes an export Uri to LedgerDetailActivity, and any
 * other kind turns a barcode scan into a ledger join on LedgerManageActivity, the type that branch
 * casts the activity to.
 */
package com.galtenor.xiaogou.ui.collab

import android.net.Uri
import android.widget.Toast
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import com.journeyapps.barcodescanner.ScanIntentResult

import java.util.Locale

import kotlin.text.Regex
import kotlin.text.RegexOption

class ActivityResultHandler(
    private val activity: AppCompatActivity,
    private val kind: Int
) : ActivityResultCallback<Any?> {
    override fun onActivityResult(value: Any?) {
        when (kind) {
            // 0: LedgerDetailActivity - 导出账单回调
            0 -> {
                // A null Uri returns without exporting anything.
                val uri = value as Uri? ?: return
                val detail = activity as LedgerDetailActivity
                detail.lifecycleScope.launch { detail.exportCollabBills(uri) }
            }
            // 1: LedgerManageActivity - 扫码结果回调
            else -> {
                val result = value as ScanIntentResult
                val manage = activity as LedgerManageActivity
                val contents = result.contents
                // Null contents reopen the join dialog with no message, while blank contents also
                // show a toast first.
                if (contents == null) {
                    manage.showJoinDialog()
                    return
                }
                if (contents.isBlank()) {
                    Toast.makeText(manage, "未识别到二维码内容", Toast.LENGTH_SHORT).show()
                    manage.showJoinDialog()
                    return
                }
                // Matching ignores case. It first takes the six letters or digits right after the
                // invite-code label, so the label followed by "ab12cd" gives "ab12cd". Failing
                // that, it takes the first standalone six-character alphanumeric word.
                val regex = Regex("(?i)(?:邀请码[：: ]*)([A-Z0-9]{6})")
                // The invite sheet's QR holds its link, whose ledger parameter is the code.
                val match = regex.find(contents)?.groupValues?.get(1)
                    ?: Uri.parse(contents).takeIf { it.isHierarchical }?.getQueryParameter("ledger")
                    ?: Regex("\\b[A-Z0-9]{6}\\b", RegexOption.IGNORE_CASE).find(contents)?.value
                if (match == null) {
                    Toast.makeText(manage, "二维码中未找到有效的6位邀请码", Toast.LENGTH_LONG).show()
                    manage.showJoinDialog()
                    return
                }
                // The code is uppercased with Locale.ROOT, so "ab12cd" becomes "AB12CD" whatever
                // the device locale.
                val code = match.uppercase(Locale.ROOT)
                manage.joinWithCode(code)
            }
        }
    }
}
