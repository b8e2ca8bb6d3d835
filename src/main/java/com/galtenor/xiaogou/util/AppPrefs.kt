/*
 * Gives access to the app_settings preferences and writes a per-user backup fingerprint there.
 */
package com.galtenor.xiaogou.util

import android.content.Context
import android.content.SharedPreferences

/**
 * 应用设置（app_settings）偏好存取。
 */
typealias AppSettings = AppPrefs

object AppPrefs {

    fun getPrefs(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences("app_settings", Context.MODE_PRIVATE)

    fun prefs(context: Context): SharedPreferences = getPrefs(context)

    /** 游客模式：未登录直接进入主界面时记下 */
    fun setGuestMode(context: Context, enabled: Boolean) =
        getPrefs(context).edit().putBoolean("guest_mode", enabled).apply()

    // ---- 备份指纹 ----

    /** 备份指纹按用户分别存储（key 含 uid） */
    fun saveBackupFingerprint(ctx: Context, uid: String, fp: String) {
        // The key joins backup_last_fp_ with uid, so each user's value is stored separately.
        getPrefs(ctx).edit().putString("backup_last_fp_" + uid, fp).apply()
    }
}
