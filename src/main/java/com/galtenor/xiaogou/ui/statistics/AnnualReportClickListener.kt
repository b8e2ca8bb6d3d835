/*
 * Handles clicks on the annual report screen, with action choosing the response: close, switch to
 * the income or expense tab, step the selected year back or forward, or share an image of the
 * report. The share path reads the overview and metrics that earlier updates cached on the
 * activity. It lays out a share card off-screen at a fixed width and draws it into a bitmap. It
 * then writes the bitmap as a PNG in the cache and passes a content URI to a share chooser.
 */
package com.galtenor.xiaogou.ui.statistics

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.FileProvider
import com.galtenor.xiaogou.R
import java.io.File

class AnnualReportClickListener(
    private val activity: AnnualReportActivity,
    private val action: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> activity.finish()
            1 -> activity.selectTypeTab("income")
            2 -> {
                val year = activity.viewModel.selectedYear
                // The year moves by one, and this listener applies no limit of its own.
                year.value = year.value - 1
            }
            3 -> {
                val year = activity.viewModel.selectedYear
                year.value = year.value + 1
            }
            4 -> {
                // Sharing needs both cached values, so the click does nothing if either is null.
                val overview = activity.adapterHolder ?: return
                val metrics = activity.chartData ?: return
                // Render the share card off-screen and share it as a PNG image.
                val shareView = activity.layoutInflater
                    .inflate(R.layout.view_annual_share_card, null, false)
                shareView.findViewById<TextView>(R.id.shareIncome).text = overview.yearIncome
                shareView.findViewById<TextView>(R.id.shareExpense).text = overview.yearExpense
                shareView.findViewById<TextView>(R.id.shareSurplus).text = overview.yearSurplus
                shareView.findViewById<TextView>(R.id.shareAvgExpense).text = metrics.avgMonthlyExpense
                shareView.findViewById<TextView>(R.id.shareMaxExpenseMonth).text = metrics.maxExpenseMonth
                shareView.findViewById<TextView>(R.id.shareRecordDays).text = overview.recordDays.toString()
                shareView.findViewById<TextView>(R.id.shareRecordCount).text = metrics.recordCount.toString()
                shareView.findViewById<TextView>(R.id.shareTitle).text =
                    "${activity.selectedType} 年度账单"
                val card = shareView as LinearLayout
                // 360 dp converted to pixels, for example density 3.0 gives 1080 px.
                val widthPx = (360 * activity.resources.displayMetrics.density).toInt()
                // The inflated view is never attached to a window, so it must be measured and laid
                // out by hand. Without this its size would be zero and createBitmap would throw.
                card.measure(
                    View.MeasureSpec.makeMeasureSpec(widthPx, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                )
                card.layout(0, 0, card.measuredWidth, card.measuredHeight)
                val bitmap = Bitmap.createBitmap(
                    card.measuredWidth,
                    card.measuredHeight,
                    Bitmap.Config.ARGB_8888,
                )
                card.draw(Canvas(bitmap))
                val shareDir = File(activity.cacheDir, "share").apply { mkdirs() }
                // The file name depends only on selectedType, so sharing the same type again
                // overwrites the earlier image.
                val file = File(shareDir, "annual_report_${activity.selectedType}.png")
                // Any write failure is caught here and ends the share without a message.
                val saved = runCatching {
                    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                }.isSuccess
                if (!saved) return
                // The authority must match the FileProvider declared for this package, and the
                // share directory must be among that provider's configured paths.
                val uri = FileProvider.getUriForFile(
                    activity,
                    "${activity.packageName}.fileprovider",
                    file,
                )
                val sendIntent = Intent(Intent.ACTION_SEND).apply {
                    type = "image/png"
                    putExtra(Intent.EXTRA_STREAM, uri)
                    // Gives the receiving app temporary read access to the content URI.
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                activity.startActivity(
                    Intent.createChooser(sendIntent, activity.getString(R.string.share_title))
                )
            }
            else -> activity.selectTypeTab("expense")
        }
    }
}
