package task

import android.view.View
import android.widget.FrameLayout
import com.galtenor.xiaogou.ui.statistics.CategoryInAccount

/** Fills a category's track in an account card to the category's share once the track is laid out. */
class BarRunnable(
    private val track: FrameLayout,
    private val fill: View,
    private val item: CategoryInAccount,
    private val kind: Int
) : Runnable {
    override fun run() {
        fill.layoutParams = fill.layoutParams.apply { width = track.width * item.percent.coerceIn(0, 100) / 100 }
    }
}
