/*
 * Shows a budget detail screen. The view model's overview, rankings, category and period budgets,
 * trend, health score and messages are rendered by BudgetDetailCallback; the heatmap, category
 * totals and the chosen history category are rendered here. Two rank adapters hold the amount and
 * count rankings side by side, and the isWeekly flag, set by the tabs, decides which one the list
 * shows. Week and year budget edits go through a dialog that prefills from stored settings.
 */
package com.galtenor.xiaogou.ui.budget

import base.BaseActivity
import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.view.WindowCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.util.AppUtils
import com.galtenor.xiaogou.util.ThemeManager
import dagger.hilt.android.AndroidEntryPoint
import app.databinding.ActivityBudgetDetailBinding
import java.text.DecimalFormat

@AndroidEntryPoint
class BudgetDetailActivity : BaseActivity(5) {

    lateinit var binding: ActivityBudgetDetailBinding
    val viewModel: BudgetDetailViewModel by viewModels()

    /**
     * Grouping with two decimals, so 1234.5 becomes "1,234.50"; plainFormat below drops trailing
     * zeros, so 500.0 becomes "500" and 12.5 becomes "12.5".
     */
    val amountFormat = DecimalFormat("#,##0.00")
    val plainFormat = DecimalFormat("0.##")
    /**
     * Both rank adapters keep receiving their lists even while hidden, so a tab switch shows
     * current data without waiting for a new emission.
     */
    val listAdapter = CategoryRankAdapter(false)
    val altListAdapter = CategoryRankAdapter(true)
    /**
     * Tapping a row opens that category's budget dialog.
     */
    val historyAdapter = CategoryBudgetAdapter { status -> BudgetDetailCallback(this, 4)(status) }
    /**
     * True while the week tab is selected. The month and week observers read it so that only the
     * visible list drives the empty label.
     */
    var isWeekly = false

    /**
     * Picks one of three templates: no budget, over budget or within budget. Over budget passes
     * -remaining so the overspend reads as positive. Within budget passes progress as a whole
     * percent, so 0.756 becomes 75 (truncated, not rounded).
     */
    fun bindCategoryStatus(view: TextView, status: CategoryBudget) {
        val name = status.name
        view.text = if (!status.hasBudget) {
            getString(2131951828, name)
        } else if (status.overBudget) {
            getString(
                2131951829, name,
                amountFormat.format(status.used), amountFormat.format(-status.remain)
            )
        } else {
            getString(
                2131951830, name,
                amountFormat.format(status.used), amountFormat.format(status.budget),
                (status.progress * 100).toInt()
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so the inflated views resolve its attributes.
        setTheme(ThemeManager.getThemeStyleRes(this))
        super.onCreate(savedInstanceState)

        binding = ActivityBudgetDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        window.statusBarColor = getColor(R.color.headerBg)
        // Keeps status bar icons light against the header color set above.
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = false

        binding.rvRank.layoutManager = LinearLayoutManager(this)
        binding.rvRank.adapter = listAdapter
        binding.rvCategoryBudgets.layoutManager = LinearLayoutManager(this)
        binding.rvCategoryBudgets.adapter = historyAdapter
        // Lets the enclosing scroll container do the scrolling instead of this list scrolling on
        // its own.
        binding.rvCategoryBudgets.isNestedScrollingEnabled = false

        binding.btnBack.setOnClickListener { finish() }
        binding.btnEditYearBudget.setOnClickListener { showBudgetDialog("YEAR") }
        binding.btnEditWeekBudget.setOnClickListener { showBudgetDialog("WEEK") }
        binding.btnRefresh.setOnClickListener { viewModel.refresh() }
        binding.btnPrevMonth.setOnClickListener(BudgetDetailClickListener(this, 7))
        binding.btnAction.setOnClickListener(BudgetDetailClickListener(this, 1))
        binding.tvBudgetAmount.setOnClickListener(BudgetDetailClickListener(this, 2))

        binding.tabMonth.setOnClickListener { updateTabSelection(false) }
        binding.tabWeek.setOnClickListener { updateTabSelection(true) }

        viewModel.overview.observe(this) { BudgetDetailCallback(this, 0)(it) }
        viewModel.canGoNext.observe(this) { BudgetDetailCallback(this, 6)(it) }
        viewModel.health.observe(this) { BudgetDetailCallback(this, 7)(it) }
        viewModel.trend.observe(this) { BudgetDetailCallback(this, 8)(it) }
        viewModel.toastMessage.observe(this) { BudgetDetailCallback(this, 10)(it) }

        viewModel.monthBills.observe(this) { BudgetDetailCallback(this, 1)(it) }
        viewModel.weekBills.observe(this) { BudgetDetailCallback(this, 2)(it) }
        viewModel.categoryBudgets.observe(this) {
            BudgetDetailCallback(this, 3)(it)
            BudgetDetailCallback(this, 9)(it.filter { c -> c.hasBudget })
        }
        viewModel.periodBudgets.observe(this) { BudgetDetailCallback(this, 5)(it) }

        binding.tabHistoryAll.setOnClickListener {
            viewModel.setHistoryCategory(null)
        }
        binding.tabHistoryCategory.setOnClickListener {
            // The picker offers the categories currently held by categoryBudgets. If nothing has
            // arrived yet or the list is empty, a toast replaces the dialog.
            val names = viewModel.categoryBudgets.value.orEmpty().map { it.name }
            if (names.isEmpty()) {
                Toast.makeText(this, "暂无分类可选", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            MaterialAlertDialogBuilder(this)
                .setTitle("选择分类")
                .setItems(names.toTypedArray()) { _, idx ->
                    viewModel.setHistoryCategory(names[idx])
                }
                .show()
        }

        viewModel.monthTitle.observe(this) {
            binding.tvMonthTitle.text = it
        }

        viewModel.heatmapData.observe(this) { data ->
            val layout = binding.heatmapContainer
            // Cleared on every emission so day blocks are rebuilt rather than appended twice.
            layout.removeAllViews()
            val dotSize = dpToPx(16)
            data.forEach { day ->
                val block = LinearLayout(this).apply {
                    orientation = LinearLayout.VERTICAL
                    gravity = Gravity.CENTER_HORIZONTAL
                    setPadding(dpToPx(2), 0, dpToPx(2), 0)
                }
                block.addView(View(this).apply {
                    layoutParams = LinearLayout.LayoutParams(dotSize, dotSize)
                    // Days with a positive total get one color; zero or negative totals get the
                    // other.
                    setBackgroundColor(
                        AppUtils.resolveCategoryIcon(
                            this@BudgetDetailActivity,
                            if (day.total > 0) R.color.acBarSovereignNight else R.color.acBarSnowfall
                        )
                    )
                })
                block.addView(TextView(this).apply {
                    text = day.label
                    textSize = 10f
                    gravity = Gravity.CENTER
                })
                layout.addView(block)
            }
        }

        viewModel.categoryTotals.observe(this) { items ->
            binding.tvCategoryTotals.text = if (items.isEmpty()) {
                "本月无支出"
            } else {
                // Entries are joined by two spaces after a heading line, e.g. "¥12.00  food  ¥3.50
                // drinks".
                items.joinToString("  ", prefix = "本月支出\n") { "¥${amountFormat.format(it.amount)}  ${it.name}" }
            }
        }

        viewModel.historyCategory.observe(this) { category ->
            val showAll = category == null
            binding.tabHistoryAll.setBackgroundResource(if (showAll) R.drawable.bd_tab_selected_bg else 0)
            binding.tabHistoryCategory.setBackgroundResource(if (showAll) 0 else R.drawable.bd_tab_selected_bg)
            binding.tabHistoryAll.setTextColor(AppUtils.resolveCategoryIcon(this, if (showAll) R.color.acBarSovereignNight else R.color.acBarSnowfall))
            binding.tabHistoryCategory.setTextColor(AppUtils.resolveCategoryIcon(this, if (showAll) R.color.acBarSnowfall else R.color.acBarSovereignNight))
            // The category tab's text changes only when a category is chosen, so switching to all
            // leaves the last name on it.
            if (category != null) {
                binding.tabHistoryCategory.text = category
            }
        }
    }

    /**
     * Truncates toward zero: 16dp at density 2.75 gives 44px.
     */
    fun dpToPx(dp: Int): Int =
        (dp * resources.displayMetrics.density).toInt()

    fun showBudgetDialog(type: String) {
        // This local flag drives only the dialog's hint and title and leaves the tab field alone.
        val isWeekly = type == "WEEK"
        val input = EditText(this).apply {
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            isSingleLine = true
            hint = getString(if (isWeekly) 2131952033 else 2131952034)
        }
        // Any type other than "WEEK" reads the yearly key.
        val budgetKey = if (type == "WEEK") "weekly_budget" else "yearly_budget"
        // Prefills from the float stored in the "settings" preferences. An absent value or 0
        // leaves the field empty, and a stored 500 appears as "500".
        val current = viewModel.context.getSharedPreferences("settings", Context.MODE_PRIVATE)
            .getFloat(budgetKey, 0f).toDouble()
        if (current > 0.0) {
            input.setText(plainFormat.format(current))
        }
        // Puts the cursor after any prefilled text.
        input.setSelection(input.text?.length ?: 0)

        val container = FrameLayout(this).apply {
            // At density 3.0 this gives 60px at the sides and 30px on top.
            val padding = (resources.displayMetrics.density * 20).toInt()
            setPadding(padding, padding / 2, padding, 0)
            addView(input)
        }

        MaterialAlertDialogBuilder(this)
            .setTitle(if (isWeekly) 2131952033 else 2131952034)
            .setView(container)
            .setPositiveButton(2131952301) { _, _ ->
                val raw = input.text?.toString()?.trim().orEmpty()
                // Blank, non-numeric, zero and negative input are all rejected with a toast.
                // Returning from the lambda does not stop the dialog from closing, so the user
                // must reopen it to try again.
                val amount = raw.toFloatOrNull()
                if (amount == null || amount <= 0f) {
                    Toast.makeText(this, "请输入有效金额", Toast.LENGTH_SHORT).show()
                    return@setPositiveButton
                }
                viewModel.setPeriodBudget(type, amount.toDouble())
                Toast.makeText(this, "预算已更新", Toast.LENGTH_SHORT).show()
            }
            .setNeutralButton(2131951805, SetBudgetDialogListener(this, type, 1))
            .setNegativeButton(2131951863, null)
            .show()
    }

    fun updateTabSelection(weekly: Boolean) {
        isWeekly = weekly
        binding.tabMonth.setBackgroundResource(if (weekly) 0 else R.drawable.bd_tab_selected_bg)
        binding.tabWeek.setBackgroundResource(if (weekly) R.drawable.bd_tab_selected_bg else 0)
        binding.tabMonth.setTextColor(AppUtils.resolveCategoryIcon(this, if (weekly) R.color.acBarSnowfall else R.color.acBarSovereignNight))
        binding.tabWeek.setTextColor(AppUtils.resolveCategoryIcon(this, if (weekly) R.color.acBarSovereignNight else R.color.acBarSnowfall))

        val adapter = if (weekly) altListAdapter else listAdapter
        // Passing true also clears views recycled by the previous adapter.
        binding.rvRank.swapAdapter(adapter, true)

        // A tab switch brings no new emission, so the empty state is recomputed from the adapter's
        // current item count.
        val items = if (weekly) altListAdapter.itemCount else listAdapter.itemCount
        setEmptyState(items == 0)
    }

    /** Week or year budget line: used against budget, or the not-set text. */
    fun bindBudgetText(view: TextView, period: PeriodBudget) {
        view.text = if (period.hasBudget) {
            "${period.label} ¥${amountFormat.format(period.used)} / ¥${amountFormat.format(period.budget)}"
        } else {
            "${period.label}未设置预算"
        }
    }

    /**
     * Label and list are always set opposite to each other, so exactly one of them is visible.
     */
    fun setEmptyState(empty: Boolean) {
        binding.tvRankEmpty.visibility = if (empty) View.VISIBLE else View.GONE
        binding.rvRank.visibility = if (empty) View.GONE else View.VISIBLE
    }
}
