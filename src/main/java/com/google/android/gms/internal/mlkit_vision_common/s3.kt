package com.google.android.gms.internal.mlkit_vision_common

import android.content.Context
import com.galtenor.xiaogou.util.update.Info
import com.galtenor.xiaogou.util.update.UpdateClickListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/** The update dialog: update now opens the download, later (offered unless forced) skips this version. */
object s3 {
    @JvmStatic
    fun a(context: Context, info: Info) {
        val builder = MaterialAlertDialogBuilder(context)
            .setTitle("发现新版本 v${info.versionName}")
            .setMessage(info.changelog)
            .setCancelable(!info.force)
            .setPositiveButton("立即更新", UpdateClickListener(context, info, 0))
        if (!info.force) builder.setNegativeButton("稍后", UpdateClickListener(context, info, 1))
        builder.show()
    }
}
