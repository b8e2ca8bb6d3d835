/*
 * A long press starts voice recording on the fragment and consumes the event.
 */
package com.galtenor.xiaogou.ui.home

import android.view.View

class HomeLongClickListener(private val fragment: HomeFragment) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        fragment.startVoiceRecording()
        return true
    }
}
