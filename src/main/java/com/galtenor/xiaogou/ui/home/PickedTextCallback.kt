package com.galtenor.xiaogou.ui.home

import android.widget.TextView
import kotlin.jvm.internal.Ref

class PickedTextCallback(private val holder: Ref.ObjectRef<String>, private val view: TextView, private val mode: Int) : (String) -> Unit {
    override fun invoke(s: String) {
        when (mode) {
            0 -> { holder.element = s; view.text = s }
            1 -> { holder.element = s; view.text = s }
            else -> { holder.element = s; view.text = s }
        }
    }
}
