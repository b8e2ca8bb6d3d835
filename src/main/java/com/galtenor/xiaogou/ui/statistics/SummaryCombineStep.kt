/*
 * Builds the per-category statistics list from eight combined upstream values and emits it. The
 * mode string picks the bill type. Bills are filtered by type, selected categories, amount bounds
 * and keyword, and then grouped. In sub mode they are grouped by subcategory id. Otherwise they
 * are grouped by category, each with a subcategory breakdown, six-month trend points and a budget
 * percentage. Surplus mode always yields an empty list. Items are sorted by amount, largest first,
 * and then given colors.
 */
package com.galtenor.xiaogou.ui.statistics

import android.content.Context
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.data.model.LedgerBill
import app.data.dao.CategoryMonthRow
import com.galtenor.xiaogou.util.CategoryCatalog
import java.util.Calendar
import java.util.LinkedHashMap
import java.util.Locale
import kotlinx.coroutines.flow.FlowCollector
import kotlin.math.roundToInt

internal class SummaryCombineStep(private val model: StatisticsViewModel) {

        /**
         * Slot order is: 0 bills, 1 mode, 2 selected category ids, 3 sub-mode flag, 4
         * category-month rows, 5 and 6 nullable min and max amount, 7 keyword. A different type at
         * any index throws ClassCastException.
         */
        suspend operator fun invoke(collector: FlowCollector<List<StatCategoryItem>>, results: Array<Any?>) {
            @Suppress("UNCHECKED_CAST")
            val allBills = results[0] as List<LedgerBill>
            val mode = results[1] as String
            @Suppress("UNCHECKED_CAST")
            val selectedCats = results[2] as Set<String>
            val isSubMode = results[3] as Boolean
            @Suppress("UNCHECKED_CAST")
            val catMonth = results[4] as List<CategoryMonthRow>
            val minAmt = results[5] as Double?
            val maxAmt = results[6] as Double?
            val kw = results[7] as String

            val targetType: String
            val isSurplus: Boolean
            // Any mode other than "income" or "surplus" is treated as expense.
            when (mode) {
                "income" -> { targetType = "income"; isSurplus = false }
                "surplus" -> { targetType = "income"; isSurplus = true }
                else -> { targetType = "expense"; isSurplus = false }
            }

            val categories: List<StatCategoryItem> = if (!isSurplus) {
                var list = if (isSurplus) {
                    allBills.filter { it.c == "income" || it.c == "expense" }
                } else {
                    allBills.filter { it.c == targetType }
                }

                // An empty selection means no category filter is applied.
                if (selectedCats.isNotEmpty()) {
                    list = list.filter { it.d in selectedCats }
                }
                // Both bounds are inclusive, and a null bound applies no limit.
                minAmt?.let { min -> list = list.filter { it.b >= min } }
                maxAmt?.let { max -> list = list.filter { it.b <= max } }
                if (kw.isNotEmpty()) {
                    // Case-insensitive substring match, and an empty keyword keeps every bill.
                    list = list.filter { it.e.contains(kw, ignoreCase = true) }
                }

                // The sum of all filtered bills is the base for every top-level percentage. This
                // includes bills with an empty subcategory id that are later dropped.
                val totalAmount = list.sumOf { it.b }

                if (isSubMode) {
                    // LinkedHashMap keeps subcategory ids in first-seen order until the sort.
                    val mutableGrouped = LinkedHashMap<String, MutableList<LedgerBill>>()
                    list.forEach { bill ->
                        mutableGrouped.getOrPut(bill.i) { mutableListOf() }.add(bill)
                    }
                    val grouped = mutableGrouped
                    // Bills with an empty subcategory id get no item, so in sub mode the
                    // percentages can add up to less than 100.
                    val cleanGrouped = grouped.filterKeys { it.isNotEmpty() }

                    val items = cleanGrouped.map { (subId, subBills) ->
                        val subAmount = subBills.sumOf { it.b }
                        // The percentage is truncated. For example, 1 of 3 gives 33, and 2 of 3
                        // gives 66.
                        val pct = if (totalAmount > 0) ((subAmount / totalAmount) * 100).toInt() else 0
                        StatCategoryItem(
                            categoryId = "sub_$subId",
                            categoryName = subId,
                            categoryIcon = R.drawable.ic_subcategory_default,
                            count = subBills.size,
                            amount = subAmount,
                            percentage = pct,
                            amountFormatted = StatisticsViewModel.amountFormat.format(subAmount),
                            color = R.color.color_category_other,
                            subCategories = emptyList(),
                            billsForMonth = model.toListItems(subBills)
                        )
                    }.sortedByDescending { it.amount }

                    // Colors are assigned by sorted position and wrap around with i % size, so the
                    // largest item always gets the first palette color.
                    val subColors = StatisticsViewModel.pieColors
                    items.mapIndexed { i, item ->
                        item.copy(color = subColors[i % subColors.size])
                    }
                } else {
                    list.groupBy { it.d }.map { (catId, catBills) ->
                        val catAmount = catBills.sumOf { it.b }
                        // The percentage is rounded here, so 66.7 becomes 67, while sub mode would
                        // give 66.
                        val pct = if (totalAmount > 0) (catAmount / totalAmount * 100).roundToInt() else 0

                        // Subcategory percentages are taken against this category's amount, not
                        // the overall total.
                        val grouped = catBills.groupBy { it.i }
                            .filterKeys { it.isNotEmpty() }
                        val subs = grouped.map { (subId, bills) ->
                            val amt = bills.sumOf { it.b }
                            SubCategoryItem(
                                subId,
                                amt,
                                if (catAmount > 0) ((amt / catAmount) * 100).toInt() else 0,
                                StatisticsViewModel.amountFormat.format(amt)
                            )
                        }.sortedByDescending { it.total }

                        val billsMonth = model.toListItems(catBills)
                        val trend = if (isSurplus) emptyList() else if (catMonth.isEmpty()) emptyList() else {
                            // Rows are matched on category id and bill type, and each is keyed by
                            // its month string. A null amount counts as 0.0.
                            val catTrendRows = catMonth.filter { it.a == catId && it.c == targetType }
                            val map = catTrendRows.associate { it.b to (it.d ?: 0.0) }
                            // The offset is read from the model when this runs, not from the
                            // combined inputs.
                            val offset = model.monthOffset.value
                            // Six months ending at the selected month; the last point is the current one
                            (5 downTo 0).mapIndexed { index, i ->
                                val cal = Calendar.getInstance()
                                cal.add(Calendar.MONTH, offset - i)
                                // The key is year and month in a "%04d-%02d" pattern with US
                                // digits, so it must match the month format of the row keys. With
                                // offset -1 and i = 2, the point is three months before the
                                // current month.
                                val key = String.format(Locale.US, "%04d-%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1)
                                // Months without a row show 0.0. The label is the month number
                                // followed by 月. Only the last point, where i = 0, is marked as
                                // current.
                                CategoryTrendPoint(
                                    month = "${cal.get(Calendar.MONTH) + 1}月",
                                    amount = map[key] ?: 0.0,
                                    isCurrent = index == 5
                                )
                            }
                        }
                        val budget = if (targetType == "expense") {
                            // Budgets are stored per category as floats, and the default of 0
                            // means no budget.
                            model.context.getSharedPreferences("settings", Context.MODE_PRIVATE)
                                .getFloat("cat_budget_$catId", 0f).toDouble()
                        } else 0.0
                        // For example, spending 150 against a budget of 100 gives 150, which is
                        // clamped to 100. With no budget the value is -1.
                        val bp = if (budget > 0) (catAmount / budget * 100).toInt().coerceIn(0, 100) else -1
                        StatCategoryItem(
                            categoryId = catId,
                            categoryColor = CategoryCatalog.getColor(catId),
                            categoryName = CategoryCatalog.getDisplayName(catId),
                            categoryIcon = CategoryCatalog.getIconRes(catId),
                            count = catBills.size,
                            amount = catAmount,
                            percentage = pct,
                            amountFormatted = StatisticsViewModel.amountFormat.format(catAmount),
                            color = R.color.color_category_other,
                            subCategories = subs,
                            trendData = trend,
                            billsForMonth = billsMonth,
                            budget = budget,
                            budgetPercent = bp
                        )
                    }.sortedByDescending { it.amount }.map { item ->
                        val colorRes = CategoryCatalog.getColorResId(item.categoryId)
                        item.copy(color = colorRes)
                    }
                }
            } else {
                emptyList()
            }
            // An empty list is also emitted, so collectors are cleared when nothing matches.
            collector.emit(categories)
        }
    }
