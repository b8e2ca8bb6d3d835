package com.galtenor.xiaogou.util

/** 图标分组 */
data class IconGroup(val nameRes: Int, val icons: List<Int>)
