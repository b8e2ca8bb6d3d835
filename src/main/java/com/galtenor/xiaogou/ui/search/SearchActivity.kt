/*
 * Drives the bill search screen. It inflates the layout, checks that each required child view
 * exists, builds the binding from them, then connects the back, search, filter-tab, clear and
 * keyboard actions to SearchViewModel. Results come back through the observer on
 * viewModel.results, which SearchCallback kind 0 turns into result rows, the history or the
 * empty state.
 * Saved keywords from AppUtils.loadSearchHistory are drawn as chips: tapping one reruns that
 * search, and closing one deletes it and redraws the history. The filter tabs send the chosen type
 * to the view model and restyle all three tabs together.
 */
package com.galtenor.xiaogou.ui.search

import androidx.core.widget.doAfterTextChanged
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.view.WindowCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.internal.mlkit_vision_common.e4
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.ui.widget.EmptyStateView
import com.galtenor.xiaogou.util.AppUtils
import com.galtenor.xiaogou.util.ThemeManager
import dagger.hilt.android.AndroidEntryPoint
import com.galtenor.xiaogou.ui.bills.HiltComponentActivity
import android.view.inputmethod.EditorInfo
import app.databinding.ActivitySearchBinding

/**
 * 搜索页面
 * 搜索历史记录
 */
@AndroidEntryPoint
class SearchActivity : HiltComponentActivity(2) {

    /**
     * Assigned in onCreate before any listener is set, so the helper methods below must not run
     * before onCreate.
     */
    lateinit var binding: ActivitySearchBinding
    val viewModel: SearchViewModel by viewModels()

    /**
     * Created with the activity; SearchCallback kind 1 opens BillDetailActivity for a tapped row.
     */
    val adapter = BillSearchAdapter(SearchCallback(1, this))

    companion object {
        const val ZERO_VALUE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate and inflation, so the inflated views use the
        // style from ThemeManager.
        setTheme(ThemeManager.getThemeStyleRes(this))
        super.onCreate(savedInstanceState)
        // Inflated with no parent, so the inflated root is passed to setContentView below as the
        // whole content view.
        val root = layoutInflater.inflate(R.layout.activity_search, null, false)

        // 查找必需的子视图，缺失时抛出异常
        fun requireView(id: Int): View {
            // A missing view fails at once with its resource name in the message, instead of a
            // null reaching the casts below.
            val found: View? = e4.a(root, id)
            return found ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(id)
            )
        }

        val btnBack = requireView(R.id.btn_back) as ImageView
        val btnSearch = requireView(R.id.btn_search) as ImageView
        val chipGroupHistory = requireView(R.id.chip_group_history) as ChipGroup
        val editSearchQuery = requireView(R.id.edit_search_query) as EditText
        val historySection = requireView(R.id.history_section) as LinearLayout
        val recyclerViewResults = requireView(R.id.recycler_view_results) as RecyclerView
        val tabFilterAll = requireView(R.id.tab_filter_all) as TextView
        val tabFilterExpense = requireView(R.id.tab_filter_expense) as TextView
        val tabFilterIncome = requireView(R.id.tab_filter_income) as TextView
        val emptyState = requireView(R.id.empty_state) as EmptyStateView
        val btnClearHistory = requireView(R.id.btn_clear_history) as TextView
        // The layout's root must itself be a LinearLayout, or this cast throws ClassCastException.
        val rootLayout = root as LinearLayout
        binding = ActivitySearchBinding(
            rootLayout, btnBack, btnSearch, chipGroupHistory, editSearchQuery, historySection,
            recyclerViewResults, tabFilterAll, tabFilterExpense, tabFilterIncome, emptyState, btnClearHistory
        )
        setContentView(rootLayout)

        // Light-status-bar appearance is turned off so the status bar icons draw light over
        // colorPrimary.
        window.statusBarColor = getColor(R.color.colorPrimary)
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = false

        // RecyclerView
        (binding.k as RecyclerView).layoutManager = LinearLayoutManager(this)
        (binding.k as RecyclerView).adapter = adapter
        (binding.k as RecyclerView).setHasFixedSize(true)

        (binding.a as ImageView).setOnClickListener { finish() }
        (binding.b as ImageView).setOnClickListener { SearchEditorListener(this).onEditorAction(binding.d, EditorInfo.IME_ACTION_SEARCH, null) }

        // Tab 切换
        (binding.f as TextView).setOnClickListener { updateFilterTabs(null) }
        (binding.g as TextView).setOnClickListener { updateFilterTabs("expense") }
        (binding.h as TextView).setOnClickListener { updateFilterTabs("income") }

        // 实时搜索监听
        (binding.d as EditText).doAfterTextChanged { viewModel.queryFlow.value = it?.toString().orEmpty() }

        // 软键盘搜索动作
        (binding.d as EditText).setOnEditorActionListener(SearchEditorListener(this))

        // 清空按钮
        (binding.j as TextView).setOnClickListener(SearchActionListener(this, 5))

        // 观察搜索结果
        viewModel.results.observe(this) { SearchCallback(0, this).invoke(it) }

        // 加载历史
        showHistoryChips(AppUtils.loadSearchHistory(this))

        // 自动聚焦输入框
        (binding.d as EditText).requestFocus()
        val imm = getSystemService(InputMethodManager::class.java)
        // The safe call skips the keyboard request when the service is null, and SHOW_IMPLICIT
        // only asks for the keyboard to appear.
        imm?.showSoftInput(binding.d as EditText, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Removes all chips first, so repeated calls such as those from refreshHistoryState never
     * stack copies. It adds one chip per keyword in list order, so an empty list leaves the group
     * empty.
     */
    fun showHistoryChips(history: List<String>) {
        (binding.c as ChipGroup).removeAllViews()
        for (kw in history) {
            val chip = Chip(this).apply {
                text = kw
                textSize = 12f
                setTextColor(AppUtils.resolveCategoryIcon(this@SearchActivity, R.color.text_primary))
                setChipBackgroundColor(ColorStateList.valueOf(getColor(R.color.bg_card)))
                chipStrokeWidth = 0.5f * resources.displayMetrics.density
                setChipStrokeColor(ColorStateList.valueOf(0xFFE5E6EB.toInt()))
                isCloseIconVisible = true
                setCloseIconResource(R.drawable.bg_circle_red)
                closeIconSize = 14f * resources.displayMetrics.density
                setEnsureMinTouchTargetSize(false)
                // Puts the keyword in the query box with the cursor after its last character; the
                // text watcher reruns the search.
                setOnClickListener {
                    (binding.d as EditText).setText(kw)
                    (binding.d as EditText).setSelection(kw.length)
                }
                // SearchItemListener kind 0 removes the keyword from the stored history and redraws.
                setOnCloseIconClickListener(SearchItemListener(this@SearchActivity, kw, 0))
            }
            (binding.c as ChipGroup).addView(chip)
        }
    }

    /**
     * With stored keywords, it rebuilds the chips and shows only the history section. With none,
     * it hides history and results and shows the empty state with the search_empty text.
     */
    fun refreshHistoryState() {
        val history = AppUtils.loadSearchHistory(this)
        if (history.isNotEmpty()) {
            showHistoryChips(history)
            (binding.e as LinearLayout).visibility = View.VISIBLE
            (binding.i as EmptyStateView).visibility = View.GONE
            (binding.k as RecyclerView).visibility = View.GONE
        } else {
            (binding.e as LinearLayout).visibility = View.GONE
            (binding.k as RecyclerView).visibility = View.GONE
            (binding.i as EmptyStateView).visibility = View.VISIBLE
            (binding.i as EmptyStateView).setMessage(getString(R.string.search_empty))
        }
    }

    /**
     * The filter value goes to the view model before any tab is restyled.
     */
    fun updateFilterTabs(filter: String?) {
        viewModel.typeFilter.value = filter
        // Exactly one tab is highlighted. For example, "expense" gives isAll false and isExpense
        // true, so only that tab gets bg_tab_filter and bg_card text. Any non-null value other
        // than "expense" highlights the income tab.
        val isAll = filter == null
        val isExpense = filter == "expense"

        // All tab
        (binding.f as TextView).setBackgroundResource(if (isAll) R.drawable.bg_tab_filter else 0)
        (binding.f as TextView).setTextColor(if (isAll) getColor(R.color.bg_card) else AppUtils.resolveCategoryIcon(this, R.color.text_secondary))

        // Expense tab
        (binding.g as TextView).setBackgroundResource(if (isExpense) R.drawable.bg_tab_filter else 0)
        (binding.g as TextView).setTextColor(if (isExpense) getColor(R.color.bg_card) else AppUtils.resolveCategoryIcon(this, R.color.text_secondary))

        // Income tab
        (binding.h as TextView).setBackgroundResource(if (!isAll && !isExpense) R.drawable.bg_tab_filter else 0)
        (binding.h as TextView).setTextColor(
            if (!isAll && !isExpense) {
                getColor(R.color.bg_card)
            } else {
                AppUtils.resolveCategoryIcon(this, R.color.text_secondary)
            }
        )
    }
}
