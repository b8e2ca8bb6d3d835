package com.galtenor.xiaogou.util

/** 分类调色板颜色：十六进制值 + 颜色资源 */
data class ColorItem(val hex: String, val colorRes: Int) {
    val name: String get() = hex
}
