/*
 * Vertical, centered layout that inflates a message text and an action button, fills them from XML
 * attributes, and lets code change the message or show, relabel and wire the action later. A
 * non-empty XML action label can only make the button visible. Only showAction hides it again.
 */
package com.galtenor.xiaogou.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.ThemeAttributes

class EmptyStateView(
    context: Context,
    attrs: AttributeSet?,
) : LinearLayout(context, attrs) {

    private val messageView: TextView
    private val actionButton: TextView

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        LayoutInflater.from(context).inflate(R.layout.view_empty_state, this, true)
        messageView = findViewById(R.id.text_empty)
        actionButton = findViewById(R.id.btn_empty_action)

        val a = context.obtainStyledAttributes(attrs, ThemeAttributes.attrIds)
        // index 1: message text, index 0: action text
        a.getString(1)
            ?.let { messageView.text = it }
        a.getString(0)
            ?.takeIf { it.isNotEmpty() }
            ?.let {
                actionButton.text = it
                actionButton.visibility = VISIBLE
            }
        // The typed array is recycled only after both strings are read, because TypedArray
        // instances are pooled.
        a.recycle()
    }

    fun setMessage(message: CharSequence?) {
        messageView.text = message
    }

    fun showAction(text: String?, listener: View.OnClickListener?) {
        // Null or empty text hides the button and clears its listener, so a hidden button keeps no
        // old click handler.
        if (text.isNullOrEmpty()) {
            actionButton.visibility = GONE
            actionButton.setOnClickListener(null)
        } else {
            actionButton.text = text
            actionButton.visibility = VISIBLE
            actionButton.setOnClickListener(listener)
        }
    }
}
