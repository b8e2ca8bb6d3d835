/*
 * Serves two roles, depending on which interface calls it. As an insets listener, state is the
 * base bottom padding of the fragment's bottom panel. As the other callback, state is passed to
 * the owner, which is used as a SideSheetBehavior.
 */
package com.galtenor.xiaogou.ui.add

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.accessibility.AccessibilityViewCommand
import com.google.android.material.sidesheet.SideSheetBehavior

/**
 * 给底部面板加上导航栏高度的底部内边距；也用作切换侧边栏状态的命令。
 */
class SideSheetInsetsListener(
    private val state: Int,
    private val owner: Any
) : OnApplyWindowInsetsListener, AccessibilityViewCommand {

    /**
     * The bottom padding becomes state plus the navigation-bar inset, for example 16 + 48 = 64.
     * The left, top and right padding stay unchanged.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val fragment = owner as AddRecordFragment
        val sys = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        fragment.binding!!.keypadView.setPadding(
            fragment.binding!!.keypadView.paddingLeft,
            fragment.binding!!.keypadView.paddingTop,
            fragment.binding!!.keypadView.paddingRight,
            state + sys
        )
        // The insets are returned as received, so the views below still get them.
        return insets
    }

    override fun perform(v: View, arguments: AccessibilityViewCommand.CommandArguments?): Boolean {
        (owner as SideSheetBehavior<*>).setState(state)
        return true
    }
}
