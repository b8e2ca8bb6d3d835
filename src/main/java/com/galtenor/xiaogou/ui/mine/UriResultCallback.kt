/*
 * Routes the Uri returned by a document picker to SettingsActivity according to mode. Mode 0
 * exports to it, mode 1 opens the bill import preview, and any other mode first asks the user to
 * choose between override and merge restore. Suspending work runs in the activity's
 * lifecycleScope.
 */
package com.galtenor.xiaogou.ui.mine

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import android.net.Uri
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.lifecycleScope
import com.galtenor.xiaogou.R
import kotlinx.coroutines.launch

// mode 0：创建文档回调 → 导出到 URI 指向的位置
// mode 1：打开文档回调 → 进入账单导入预览
// 其余 mode：选择备份文件回调 → 选择恢复方式（覆盖 / 合并）
class UriResultCallback(
    private val activity: SettingsActivity, private val mode: Int
) : ActivityResultCallback<Uri?> {

    override fun onActivityResult(uri: Uri?) {
        when (mode) {
            0 -> {
                // A null Uri, which the document contracts deliver when the picker is cancelled,
                // ends the callback with nothing done, and each branch makes this check.
                uri ?: return
                activity.lifecycleScope.launch {
                    activity.exportToUri(uri)
                }
            }
            1 -> {
                uri ?: return
                activity.lifecycleScope.launch {
                    activity.previewBillImport(uri)
                }
            }
            else -> {
                uri ?: return
                val st = MaterialAlertDialogBuilder(activity)
                val tt = activity
                st.setTitle(R.string.restore_choose_mode_title)
                st.setItems(arrayOf<CharSequence>(
                    activity.getString(R.string.restore_mode_merge),
                    activity.getString(R.string.restore_mode_override)
                ), MineDialogClickListener(tt, 0, uri))
                st.setNegativeButton(R.string.cancel, null)
                st.show()
            }
        }
    }
}
