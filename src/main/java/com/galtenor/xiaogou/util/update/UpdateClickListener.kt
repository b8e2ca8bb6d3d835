/*
 * Handles one button of an update dialog, chosen by mode. Mode 0 hands the Info's download address
 * to whatever app can view it. Any other mode stores the version code in the "settings"
 * preferences that UpdateChecker checks before it reports a version.
 */
package com.galtenor.xiaogou.util.update

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.galtenor.xiaogou.R

class UpdateClickListener(
    private val context: Context,
    private val info: Info,
    private val mode: Int           // 0=立即更新，其它=稍后
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (mode) {
            0 -> {
                // 交给外部应用打开下载链接
                try {
                    context.startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse(info.apkUrl))
                    )
                } catch (e: Exception) {
                    // A failed launch, such as when no app can open the address, only shows a
                    // short toast and leaves the dialog's outcome unchanged.
                    Toast.makeText(context, R.string.update_open_failed, Toast.LENGTH_SHORT).show()
                }
            }
            else -> {
                // 稍后：记录该版本，同版本不再提示，更新版本重新提示
                context.getSharedPreferences("settings", Context.MODE_PRIVATE)
                    .edit()
                    .putInt("update_ignored_version_code", info.versionCode)
                    .apply()
            }
        }
    }
}
