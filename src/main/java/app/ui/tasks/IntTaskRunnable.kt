/*
 * Runs one of three deferred calls, each passing a single int to its target: a typeface failure
 * code, a clicked month index, or a side-sheet state. Any action other than 0 or 1 takes the
 * side-sheet path.
 */
package app.ui.tasks

import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.sidesheet.SideSheetBehavior
import com.galtenor.xiaogou.ui.statistics.BarChartView

/**
 * 复用的 Runnable，按 action 分派不同操作
 */
class IntTaskRunnable(val intArg: Int, val action: Int, val target: Any) : Runnable {
    override fun run() {
        when (action) {
            0 -> (target as ResourcesCompat.FontCallback).onFontRetrievalFailed(intArg)
            1 -> {
                (target as BarChartView).onMonthClick?.invoke(intArg)
            }
            else -> (target as SideSheetBehavior<View>).state = intArg
        }
    }
}
