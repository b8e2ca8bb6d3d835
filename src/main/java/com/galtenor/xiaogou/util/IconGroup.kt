package com.galtenor.xiaogou.util

/** 图标分组 */
data class IconGroup(val titleRes: Int, val icons: List<Item>)
