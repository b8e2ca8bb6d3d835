/*
 * Runs a scale animation on a view through HomeFragment: mode 0 grows it to 1.15 with duration
 * 1800, and any other mode grows it to 1.25 with 2400.
 */
package com.galtenor.xiaogou.ui.home

import android.view.View

class ScaleAnimRunnable(private val view: View, private val fragment: HomeFragment, private val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            0 -> fragment.animateScale(view, 1.15f, 1800)
            else -> fragment.animateScale(view, 1.25f, 2400)
        }
    }
}
