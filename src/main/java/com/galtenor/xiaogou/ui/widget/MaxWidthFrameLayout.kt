/*
 * Measures its children with a width capped at a dimension resource. Height and unbounded widths
 * pass through unchanged.
 */
package com.galtenor.xiaogou.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import com.galtenor.xiaogou.R

class MaxWidthFrameLayout(
    context: Context,
    attrs: AttributeSet?,
) : FrameLayout(context, attrs) {

    private val maxWidth = resources.getDimensionPixelSize(R.dimen.max_content_width)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val mode = MeasureSpec.getMode(widthMeasureSpec)
        val size = MeasureSpec.getSize(widthMeasureSpec)
        // Example: a 600px cap under AT_MOST 1080 measures as EXACTLY 600. An UNSPECIFIED width,
        // or a cap of 0, is left alone.
        if (maxWidth > 0 && mode != MeasureSpec.UNSPECIFIED && size > maxWidth) {
            val constrainedSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY)
            super.onMeasure(constrainedSpec, heightMeasureSpec)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
