/*
 * Holds an option's index together with its row, view and label.
 */
package com.galtenor.xiaogou.ui.mine

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

internal class OptionRow(
    val index: Int,
    val row: LinearLayout,
    val view: View,
    val label: TextView,
)
