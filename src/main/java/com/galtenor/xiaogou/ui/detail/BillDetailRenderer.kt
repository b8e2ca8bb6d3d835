/*
 * Fills the bill detail views from loaded data; a null value shows a not-found toast and closes
 * the screen. The transaction type decides the amount sign, its colour, and whether the refund,
 * budget and image rows appear. It ends by splitting the stored image paths onto the activity and
 * calling refreshImages so the thumbnails match the list.
 */
package com.galtenor.xiaogou.ui.detail

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.data.collab.CollabUtil
import com.galtenor.xiaogou.util.CategoryCatalog
import com.galtenor.xiaogou.util.ThemeManager
import java.util.Date

class BillDetailRenderer(
    private val activity: BillDetailActivity,
) : (BillDetailData?) -> Unit {
    override fun invoke(data: BillDetailData?) {
        val detail = data ?: run {
            Toast.makeText(activity, R.string.bill_not_found, Toast.LENGTH_SHORT).show()
            activity.finish()
            // Returning here after finish keeps the rest of the method from running without data.
            return Unit
        }
        val tx = detail.transaction
        // Any type other than "income" is rendered as an expense.
        val income = tx.type == "income"
        val b = activity.binding
        b.categoryIcon.setImageResource(CategoryCatalog.getIconRes(tx.category))
        // Only a newly created background needs its corners rounded
        val tintDrawable = ((b.categoryIcon.background as? GradientDrawable) ?: CollabUtil.createShapeDrawable(Color.TRANSPARENT).apply {
            // Corners are 14 dp converted to pixels, so a density of 3 gives a radius of 42 px.
            cornerRadius = activity.resources.displayMetrics.density * 14
        }).apply {
            setColor(CategoryCatalog.getColor(tx.category))
        }
        b.categoryIcon.background = tintDrawable
        b.categoryIcon.setColorFilter(Color.WHITE)
        b.categoryLabel.text = CategoryCatalog.getDisplayName(tx.category)
        b.amountText.text = ((if (income) "+¥" else "-¥") + activity.amountFormat.format(tx.amount))
        b.amountText.setTextColor(activity.getColor(if (income) R.color.income_green else R.color.expense_red))
        b.kindRow.firstText.text = activity.getString(R.string.kind)
        b.kindRow.secondText.text = activity.getString(if (income) R.string.income else R.string.expense)
        // The subcategory row is hidden when the text is empty.
        b.subCategoryRow.layout.isGone = tx.subCategory.isEmpty()
        b.subCategoryRow.firstText.text = activity.getString(R.string.subcategory)
        b.subCategoryRow.secondText.text = tx.subCategory
        b.dateRow.firstText.text = activity.getString(R.string.date)
        b.dateRow.secondText.text = runCatching {
            // Destructuring needs at least three parts from the split; fewer parts throw, and
            // getOrDefault then shows the raw date text, while any extra parts are ignored.
            val (y, m, d) = tx.date.split("-")
            "${y}年${m}月${d}日 ${activity.timeFormat.format(Date(tx.createdAt))}"
        }.getOrDefault(tx.date)
        b.accountRow.firstText.text = activity.getString(R.string.account)
        b.accountRow.secondText.text = detail.accountName ?: activity.getString(R.string.none)
        // The refundable row shows only for expenses.
        b.refundRow.layout.isVisible = tx.refundable && !income
        b.refundRow.firstText.text = activity.getString(R.string.refundable)
        b.refundRow.secondText.text = "是"
        b.refundRow.secondText.setTextColor(ThemeManager.getPrimaryColor(activity))
        // The budget-exclusion row likewise shows only for expenses.
        b.budgetRow.layout.isVisible = tx.excludeFromBudget && !income
        b.budgetRow.firstText.text = activity.getString(R.string.exclude_from_budget)
        b.budgetRow.secondText.text = "是"
        b.budgetRow.secondText.setTextColor(ThemeManager.getPrimaryColor(activity))
        b.noteRow.firstText.text = activity.getString(R.string.note)
        b.noteRow.secondText.text = tx.note.ifEmpty { activity.getString(R.string.none) }
        // Income bills hide the image section and drop the image row's start margin to 0.
        b.imageSection.isVisible = !income
        (b.imageRow.layoutParams as LinearLayout.LayoutParams).apply { marginStart = if (income) 0 else activity.dp(64) }.also(b.imageRow::setLayoutParams)
        // Paths are joined with "|", and empty segments are dropped, so "a.jpg||b.jpg" gives two
        // paths and an empty string gives an empty list.
        activity.imagePaths = tx.imagePath.split("|").filter(String::isNotEmpty).toMutableList()
        activity.refreshImages()
        return Unit
    }
}
