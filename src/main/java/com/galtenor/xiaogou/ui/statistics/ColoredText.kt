/*
 * Pairs display text with a color resource id for styled statistics labels.
 */
package com.galtenor.xiaogou.ui.statistics

data class ColoredText(val text: String, val colorRes: Int) {
    override fun toString(): String = "YoY(text=$text, colorRes=$colorRes)"
}
