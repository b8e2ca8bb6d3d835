package com.galtenor.xiaogou.data.cloud

import android.content.Context
import android.provider.Settings

/** 云端请求的设备标识。 */
object CloudConfig {
    fun deviceId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()
}
