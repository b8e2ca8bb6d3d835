package com.galtenor.xiaogou.util.update

/** 远端 update.json 解析结果 */
data class Info(
    val versionCode: Int,
    val versionName: String,
    val apkUrl: String,
    val changelog: String,
    val force: Boolean
)
