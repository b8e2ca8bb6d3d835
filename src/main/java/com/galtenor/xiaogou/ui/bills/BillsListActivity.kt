/*
 * The bills list: a month (or a custom range) of paged bills with date headers, keyword, category,
 * account, type and creator filters, sort, a calendar heat grid with a day sheet, multi-select with
 * batch delete and re-categorise, and saved views. The work is done by its listeners
 * (BillsListClickListener, BillsListActionHandler, BillsListSelectListener and the dialog
 * listeners); this class holds the state they read and wires them to the views.
 */
package com.galtenor.xiaogou.ui.bills

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.paging.insertSeparators
import androidx.paging.map
import androidx.recyclerview.widget.LinearLayoutManager
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.data.collab.CollabRepository
import com.galtenor.xiaogou.databinding.ActivityBillsListBinding
import com.galtenor.xiaogou.ui.home.BillDisplayItem
import com.galtenor.xiaogou.util.CategoryCatalog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.json.JSONArray
import stats.DayTotals

class BillsListActivity : HiltComponentActivity(0) {

    lateinit var collabRepository: CollabRepository
    lateinit var binding: ActivityBillsListBinding
    private val vm: BillsListViewModel by viewModels()

    fun getViewModel(): BillsListViewModel = vm

    /** Selected bills by id, in selection order. */
    val selectedItems = LinkedHashMap<String, BillDisplayItem>()
    var selectionMode = false
    var hasDateRange = false
    /** True while the calendar grid is shown. */
    var emptyVisible = false
    val prefs = lazy(SavedViewsPrefsProvider(this))
    private var dayTotals: List<DayTotals> = emptyList()

    val adapter = BillsAdapter(
        { item -> BillsListActionHandler(if (selectionMode) 5 else 15, this)(item) },
        BillsListActionHandler(5, this),
        // The row's 编辑 (eighth) reaches the third callback, 复制 (sixth) the fourth and 删除 (seventh) the fifth.
        BillsListActionHandler(2, this),
        BillsListActionHandler(3, this),
        BillsListActionHandler(1, this),
        BillsListActionHandler(5, this),
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBillsListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter

        val clicks = listOf(binding.backButton, binding.batchDeleteButton, binding.batchCategoryButton, binding.prevButton,
            binding.nextButton, binding.dateRangeLabel, binding.clearRangeButton, binding.calendarToggle, binding.savedViewsButton,
            binding.cancelSelectionButton, binding.selectAllButton, binding.addButton, binding.creatorFilterChip)
        clicks.forEachIndexed { code, view -> view.setOnClickListener(BillsListClickListener(this, code)) }
        binding.sortDate.setOnClickListener(BillsListSelectListener(this, BillsListViewModel.SortMode.DATE_DESC, 0))
        binding.sortAmountDesc.setOnClickListener(BillsListSelectListener(this, BillsListViewModel.SortMode.AMOUNT_DESC, 0))
        binding.sortAmountAsc.setOnClickListener(BillsListSelectListener(this, BillsListViewModel.SortMode.AMOUNT_ASC, 0))
        binding.categoryLabel.setOnClickListener { pickCategory() }
        binding.accountLabel.setOnClickListener { pickAccount() }
        binding.typeLabel.setOnClickListener { pickType() }
        binding.searchInput.doAfterTextChanged { vm.keyword.value = it?.toString()?.trim().orEmpty() }
        binding.calendarView.onDayClick = { BillsListActionHandler(14, this)(it) }

        applyExtras()
        vm.monthTitle.observe(this) { BillsListActionHandler(0, this)(it) }
        vm.canGoNext.observe(this) { BillsListActionHandler(6, this)(it) }
        vm.calendarDays.observe(this) { days ->
            dayTotals = days.map { (date, d) -> DayTotals(date, d.income, d.expense) }
            BillsListActionHandler(13, this)(days)
        }
        vm.emptyHint.observe(this) { refreshEmptyState() }
        adapter.addLoadStateListener { refreshEmptyState() }
        // A shared ledger's one static list brings its rows after its load state: the hint is decided again with the rows.
        adapter.addOnPagesUpdatedListener { refreshEmptyState() }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                vm.bills.collectLatest { data ->
                    val rows = data.map { BillRow(it) }
                    // Date headers only make sense while the list runs by date.
                    try {
                        adapter.submitData(
                            if (vm.sortMode.value == BillsListViewModel.SortMode.DATE_DESC) rows.insertSeparators { a, b -> billHeader(a, b, dayTotals) }
                            else rows.map { it as BillsBase }
                        )
                    } catch (e: CancellationException) {
                        // A newer list (each delete of a batch brings one) cancels this one; cancelled while the adapter diffs
                        // a refresh, the adapter already counts the new rows and the RecyclerView was never told, so it is told here.
                        adapter.notifyDataSetChanged()
                        throw e
                    }
                }
            }
        }
        highlightSortMode(vm.sortMode.value)
        updateDateRangeLabel(vm.customRange.value?.first, vm.customRange.value?.second)
    }

    /** Drill-down extras from statistics and the annual report. */
    private fun applyExtras() {
        if (intent.hasExtra("extra_year")) {
            var year = intent.getIntExtra("extra_year", 0)
            // Small values are offsets from the current year.
            if (year < 1000) year += Calendar.getInstance().get(Calendar.YEAR)
            val month = intent.getIntExtra("extra_month", 0)
            val cal = Calendar.getInstance().apply { clear(); set(year, if (month in 1..12) month - 1 else 0, 1) }
            val start = BillsListViewModel.dateFormat.format(cal.time)
            if (month in 1..12) cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH)) else cal.set(year, 11, 31)
            vm.setCustomRange(start, BillsListViewModel.dateFormat.format(cal.time))
        }
        vm.setCustomRange(intent.getStringExtra("extra_start") ?: vm.customRange.value?.first, intent.getStringExtra("extra_end") ?: vm.customRange.value?.second)
        intent.getStringExtra("extra_type")?.let { vm.typeFilter.value = it; binding.typeLabel.text = typeName(it) }
        intent.getStringExtra("extra_category")?.let {
            vm.categoryFilter.value = it
            BillsListActionHandler(10, this)(CategoryCatalog.getDisplayName(it))
        }
        intent.getStringExtra("extra_creator_id")?.takeIf { it.isNotEmpty() }?.let {
            vm.setCreatorFilter(it)
            binding.creatorFilterChip.text = "${intent.getStringExtra("extra_creator_name").orEmpty()} ×"
            binding.creatorFilterChip.visibility = View.VISIBLE
        }
    }

    private fun typeName(type: String) = when (type) {
        "expense" -> getString(R.string.expense)
        "income" -> getString(R.string.income)
        else -> getString(R.string.bills_all_types)
    }

    private fun pickCategory() {
        val cats = CategoryCatalog.getVisibleCategories("expense") + CategoryCatalog.getVisibleCategories("income")
        val names = listOf(getString(R.string.bills_all_categories)) + cats.map { it.name }
        MaterialAlertDialogBuilder(this).setItems(names.toTypedArray()) { _, which ->
            vm.categoryFilter.value = if (which == 0) "" else cats[which - 1].id
            BillsListActionHandler(10, this)(names[which])
        }.show()
    }

    private fun pickAccount() {
        val names = listOf(getString(R.string.bills_all_accounts)) + vm.accountNames.values.distinct()
        MaterialAlertDialogBuilder(this).setItems(names.toTypedArray()) { _, which ->
            vm.selectedAccount.value = if (which == 0) null else names[which]
            BillsListActionHandler(11, this)(names[which])
        }.show()
    }

    private fun pickType() {
        val types = listOf("", "expense", "income")
        MaterialAlertDialogBuilder(this).setItems(types.map { typeName(it) }.toTypedArray()) { _, which ->
            vm.typeFilter.value = types[which]
            binding.typeLabel.text = typeName(types[which])
        }.show()
    }

    private fun refreshEmptyState() {
        BillsListActionHandler(12, this)(if (adapter.itemCount == 0) vm.emptyHint.value else null)
    }

    fun showEmptyState(show: Boolean) {
        emptyVisible = show
        binding.calendarView.visibility = if (show) View.VISIBLE else View.GONE
        if (show) syncCalendarMonth()
        refreshEmptyState()
    }

    fun syncCalendarMonth() {
        binding.calendarView.setMonth(vm.monthOffset.value)
        vm.calendarDays.value?.let { binding.calendarView.setDays(it) }
    }

    fun updateDateRangeLabel(start: String?, end: String?) {
        hasDateRange = !start.isNullOrEmpty() && !end.isNullOrEmpty()
        BillsListActionHandler(7, this)(if (hasDateRange) "$start ~ $end" else getString(R.string.bills_select_date_range))
    }

    /** A picker's UTC midnight as yyyy-MM-dd; null gives "". */
    fun formatDate(millis: Long?): String = millis?.let {
        SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(it))
    } ?: ""

    fun highlightSortMode(mode: BillsListViewModel.SortMode) {
        binding.sortDate.alpha = if (mode == BillsListViewModel.SortMode.DATE_DESC) 1f else 0.5f
        binding.sortAmountDesc.alpha = if (mode == BillsListViewModel.SortMode.AMOUNT_DESC) 1f else 0.5f
        binding.sortAmountAsc.alpha = if (mode == BillsListViewModel.SortMode.AMOUNT_ASC) 1f else 0.5f
    }

    fun refreshSelectionUi() {
        adapter.selectionMode = selectionMode
        adapter.selectedIds = selectedItems.keys.toSet()
        binding.selectionBar.visibility = if (selectionMode) View.VISIBLE else View.GONE
        binding.selectionCount.text = getString(R.string.bills_selected_count, selectedItems.size)
        // A payload rebinds the same holders, so no change animation fades the selected rows back to alpha 1.
        adapter.notifyItemRangeChanged(0, adapter.itemCount, "selection")
    }

    fun clearSelection() {
        selectionMode = false
        selectedItems.clear()
        refreshSelectionUi()
    }

    fun confirmDelete(item: BillDisplayItem) {
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.bills_confirm_delete_title)
            .setMessage(getString(R.string.bills_confirm_delete_message, 1))
            .setPositiveButton(R.string.action_delete, SavedViewDialogListener(this, item, 0))
            .setNegativeButton(R.string.action_cancel, null)
            .show()
    }

    fun resetFilters() {
        clearSelection()
        binding.searchInput.setText("")
        vm.keyword.value = ""
        vm.categoryFilter.value = ""
        vm.selectedAccount.value = null
        vm.typeFilter.value = ""
        vm.remarkFilter.value = ""
        vm.setCreatorFilter("")
        vm.setCustomRange(null, null)
        BillsListActionHandler(10, this)(getString(R.string.bills_all_categories))
        BillsListActionHandler(11, this)(getString(R.string.bills_all_accounts))
        binding.typeLabel.text = typeName("")
        binding.creatorFilterChip.visibility = View.GONE
        updateDateRangeLabel(null, null)
    }

    /** Saved views, newest first, as SavedViewDialogListener writes them. */
    fun loadSavedViews(): List<BillsViewSnapshot> {
        val arr = runCatching { JSONArray(prefs.value.getString("views", null) ?: "[]") }.getOrElse { JSONArray() }
        return (0 until arr.length()).map { i ->
            val o = arr.getJSONObject(i)
            BillsViewSnapshot(
                name = o.optString("name"), search = o.optString("search"), category = o.optString("category"),
                accounts = if (o.has("accounts")) o.optString("accounts") else null, type = o.optString("type"),
                remark = o.optString("remark"), creator = o.optString("creator"),
                start = o.optString("start"), end = o.optString("end"), monthOffset = o.optInt("monthOffset"),
                sortSql = o.optInt("sortSql"),
            )
        }
    }
}
