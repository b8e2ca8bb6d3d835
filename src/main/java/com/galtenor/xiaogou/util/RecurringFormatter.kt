package com.galtenor.xiaogou.util

/** 周期规则的频率文案 */
object RecurringFormatter {
    fun frequencyText(freq: String): String = when (freq) {
        "interval_days" -> "按天间隔"
        "weekly" -> "每周"
        "yearly" -> "每年"
        else -> "每月"
    }
}
