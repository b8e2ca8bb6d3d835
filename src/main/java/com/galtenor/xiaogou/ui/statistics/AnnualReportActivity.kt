/*
 * Shows a one-year report by observing the view model's LiveData and copying each value into the
 * bound views: the year label, ledger name, record text, year-over-year text, balance, bar totals
 * and ranking list. The year buttons shift the view model's yearOffset. Taps on the summary texts,
 * any bar or any ranking row open BillsListActivity with that offset and the currently selected
 * type. The next-year button's state is derived from yearOffset, so it is recomputed at creation,
 * after each year change and on resume.
 */
package com.galtenor.xiaogou.ui.statistics

import base.BaseActivity
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowInsetsControllerCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.ui.bills.BillsListActivity
import com.galtenor.xiaogou.util.AppUtils
import com.galtenor.xiaogou.util.ThemeManager
import dagger.hilt.android.AndroidEntryPoint
import databinding.AnnualReportBinding

@AndroidEntryPoint
class AnnualReportActivity : BaseActivity(22) {

    lateinit var binding: AnnualReportBinding
    private var menuPopup: android.widget.PopupWindow? = null
    private var filterDialog: android.app.Dialog? = null
    val viewModel: AnnualReportViewModel by viewModels()
    val monthAdapter = CategoryStatsAdapter()
    private var currentCategory: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme has to be set before super.onCreate so that the window and inflated views pick
        // it up.
        setTheme(ThemeManager.getThemeStyleRes(this))
        super.onCreate(savedInstanceState)
        binding = AnnualReportBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window.statusBarColor = getColor(R.color.colorPrimaryDark)
        // False asks for light status-bar icons, which suit the dark status-bar color set above.
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = false

        binding.btnBack.setOnClickListener { finish() }
        // Passing null leaves out extra_type, so the list covers every type for the shown year.
        binding.btnAllBills.setOnClickListener { openBills(viewModel.yearOffset.value, null) }
        // The button state is recomputed straight after each change because it depends only on
        // yearOffset.
        binding.btnNextYear.setOnClickListener { viewModel.changeYear(+1); updateButtonState() }
        binding.btnPrevYear.setOnClickListener { viewModel.changeYear(-1); updateButtonState() }

        binding.rvCategories.layoutManager = LinearLayoutManager(this)
        binding.rvCategories.adapter = monthAdapter

        viewModel.yearLabel.observe(this) { binding.tvYear.text = it }
        viewModel.ledgerName.observe(this) { binding.tvLedger.text = it }

        // ── Year summary ──
        viewModel.yearRecords.observe(this) { binding.tvRecords.text = it }

        viewModel.yoyComparison.observe(this) { text ->
            val downColor = AppUtils.resolveCategoryIcon(this, R.color.colorBlue)
            val upColor = AppUtils.resolveCategoryIcon(this, R.color.colorRed)
            // Text starting with "+", such as "+12%", is drawn in the red color; any other text,
            // including negative values, is drawn in blue.
            binding.tvYoy.setTextColor(if (text.startsWith("+")) upColor else downColor)
            binding.tvYoy.text = text
        }
        viewModel.yearBalance.observe(this) { binding.tvBalance.text = it }

        // Shared by the summary texts: opens the bill list of the shown year
        val openTypedBills: (String?) -> Unit = { type -> openBills(viewModel.yearOffset.value, type) }
        // All four summary texts pass the current selectedType, so the list opens filtered to the
        // active tab.
        binding.tvLedger.setOnClickListener { openTypedBills(viewModel.selectedType.value) }
        binding.tvYear.setOnClickListener { openTypedBills(viewModel.selectedType.value) }
        binding.tvRecords.setOnClickListener { openTypedBills(viewModel.selectedType.value) }
        binding.tvYoy.setOnClickListener { openTypedBills(viewModel.selectedType.value) }

        // ── Year totals ───────────────────────────────────────
        viewModel.yearTotals.observe(this) { t ->
            binding.barChart.items = listOf(
                BarChartView.BarItem("收入", (t.incomeCents / 100).toFloat(), getColor(R.color.colorPrimary)),
                BarChartView.BarItem("支出", (t.expenseCents / 100).toFloat(), AppUtils.resolveCategoryIcon(this, R.color.colorRed)),
                BarChartView.BarItem("缴税", (t.taxCents / 100).toFloat(), AppUtils.resolveCategoryIcon(this, R.color.colorBlue)),
                BarChartView.BarItem("结余", (t.balanceCents / 100).toFloat(), AppUtils.resolveCategoryIcon(this, R.color.colorGold)),
            )
        }
        // The clicked bar is ignored, so every bar opens the same year-and-type list.
        binding.barChart.onMonthClick = { _ ->
            openBills(viewModel.yearOffset.value, viewModel.selectedType.value)
        }

        // ── Monthly detail ────────────────────────────────────
        viewModel.categoryRanking.observe(this) { r -> monthAdapter.submitList(r) }
        // The tapped row is ignored here too, and the same year-and-type list opens.
        monthAdapter.listener = { _ ->
            openBills(viewModel.yearOffset.value, viewModel.selectedType.value)
        }

        // ── Type toggle ───────────────────────────────────────
        binding.tabExpense.setOnClickListener { selectType("expense") }
        binding.tabIncome.setOnClickListener { selectType("income") }

        // This sets the initial enabled state before any year change happens.
        updateButtonState()
    }

    override fun onResume() {
        super.onResume()
        // This re-syncs the next-year button when the user returns, for example from the bill
        // list.
        updateButtonState()
    }

    /**
     * extra_year carries the relative offset, not a calendar year; a null or empty type adds no
     * extra_type.
     */
    fun openBills(yearOffset: Int, type: String?) {
        startActivity(Intent(this, BillsListActivity::class.java).apply {
            putExtra("extra_year", yearOffset)
            if (!type.isNullOrEmpty()) putExtra("extra_type", type)
        })
    }

    /**
     * Stores the type in the view model, then restyles both tabs: the chosen one gets
     * bg_type_button and colorOnAccent, and the other gets no background and the blue color.
     */
    private fun selectType(type: String) {
        viewModel.selectedType.value = type
        val isExpense = type == "expense"
        // A resource id of 0 removes the background.
        binding.tabExpense.setBackgroundResource(if (isExpense) R.drawable.bg_type_button else 0)
        binding.tabExpense.setTextColor(
            if (isExpense) getColor(R.color.colorOnAccent)
            else AppUtils.resolveCategoryIcon(this, R.color.colorBlue)
        )
        binding.tabIncome.setBackgroundResource(if (!isExpense) R.drawable.bg_type_button else 0)
        binding.tabIncome.setTextColor(
            if (!isExpense) getColor(R.color.colorOnAccent)
            else AppUtils.resolveCategoryIcon(this, R.color.colorBlue)
        )
    }

    /**
     * A negative offset means a past year, so moving forward is allowed. For example, offset -1
     * gives an enabled button at alpha 1, while offset 0 disables it and dims it to 0.3.
     */
    private fun updateButtonState() {
        val isPast = viewModel.yearOffset.value < 0
        binding.btnNextYear.isEnabled = isPast
        binding.btnNextYear.alpha = if (isPast) 1f else 0.3f
    }

    companion object {
        const val REQUEST_CODE = 0
    }
}
