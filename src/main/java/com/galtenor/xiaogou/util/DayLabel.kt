package com.galtenor.xiaogou.util

/** 一天的显示标签（文本 + 是否节日） */
data class DayLabel(
    val text: String,
    val isFestival: Boolean,
)
