package runnable

import android.view.View
import app.databinding.ItemTrendCategoryBinding
import com.galtenor.xiaogou.ui.statistics.AccountAnalysisItem

/** Sizes an account card's bar to the account's share of the expenses once the card is laid out. */
class BarWidthRunnable(
    private val binding: ItemTrendCategoryBinding,
    private val kind: Int,
    private val item: AccountAnalysisItem
) : Runnable {
    override fun run() {
        val bar = binding.barView
        val track = bar.parent as View
        bar.layoutParams = bar.layoutParams.apply { width = track.width * item.expensePercent.coerceIn(0, 100) / 100 }
    }
}
