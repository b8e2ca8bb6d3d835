/*
 * Pairs a display text with the color resource id used to show it.
 */
package com.galtenor.xiaogou.ui.statistics

import androidx.annotation.ColorRes

data class MoM(val text: String, @ColorRes val colorRes: Int)
