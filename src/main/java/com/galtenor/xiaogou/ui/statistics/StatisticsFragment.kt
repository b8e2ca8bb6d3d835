package com.galtenor.xiaogou.ui.statistics

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.NumberPicker
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.StatisticsBinding
import app.listeners.SwitchClickListener
import com.galtenor.xiaogou.data.collab.CollabRepository
import com.galtenor.xiaogou.data.collab.LedgerModeManager
import com.galtenor.xiaogou.data.collab.LedgerModeStore
import com.galtenor.xiaogou.data.member.MemberGate
import com.galtenor.xiaogou.ui.add.BudgetCategoryItem
import com.galtenor.xiaogou.ui.add.DialogActionHandler
import com.galtenor.xiaogou.ui.add.MultiActionLambda
import com.galtenor.xiaogou.ui.bills.BillsListActivity
import com.galtenor.xiaogou.ui.budget.BudgetDetailActivity
import com.galtenor.xiaogou.ui.collab.LedgerManageActivity
import com.galtenor.xiaogou.util.AiAlert
import com.galtenor.xiaogou.util.AiInsight
import com.galtenor.xiaogou.util.AiSuggestion
import com.galtenor.xiaogou.util.BudgetHelper
import com.google.android.gms.internal.mlkit_vision_common.q3
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.io.File
import java.text.DecimalFormat
import java.util.Calendar
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch

/** The statistics tab: period totals, category pie, six-month trend, comparisons, amount buckets, records and, in a collab ledger, per-member statistics. */
class StatisticsFragment : BudgetCategoryItem(1) {
    lateinit var collabRepository: CollabRepository
    lateinit var memberRepository: MemberGate
    val benefitGate get() = memberRepository
    val viewModel by viewModels<StatisticsViewModel>()
    lateinit var binding: StatisticsBinding
    val amountFormat = DecimalFormat("#,##0.00")
    val percentFormat = DecimalFormat("#,##0.##")
    var tabIndex = 0
    var trendSummary: CompareLabels? = null
    var momSummary: MoM? = null
    var yoySummary: ColoredText? = null
    var hasData = false
    var hasBudget = false
    var surplusSummary: DistributionUi? = null
    var monthSummary: RecorderStatsUi? = null
    var selectedGroup: String? = null
    var showAllGroups = false
    val titleText: String get() = binding.tvLedgerName.text.toString()
    val legendAdapter = StatLegendAdapter { selectSlice(slices, it) }
    val comparisonAdapter = StatComparisonAdapter()
    val memberAdapter by lazy { MonthSummaryAdapter(this) }
    val accountAdapter = TrendAdapter()
    private var slices: List<PieSlice> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = StatisticsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val b = binding
        b.rvLegend.layoutManager = LinearLayoutManager(requireContext())
        b.rvLegend.adapter = legendAdapter
        b.rvComparison.layoutManager = LinearLayoutManager(requireContext())
        b.rvComparison.adapter = comparisonAdapter
        b.rvMembers.layoutManager = LinearLayoutManager(requireContext())
        b.rvMembers.adapter = memberAdapter
        b.rvAccounts.layoutManager = LinearLayoutManager(requireContext())
        b.rvAccounts.adapter = accountAdapter
        listOf(
            b.btnFilter, b.tabOverview, b.tabMembers, b.tabExpense, b.tabIncome, b.tabSurplus, b.btnBuckets, b.btnPrevMonth,
            b.btnAllBills, b.btnShare, b.tvBudget, b.valueFirstText, b.thirteenthPercentText, b.sortExpense, b.sortIncome,
            b.sortBalance, b.sortCount, b.btnExportMembers, null, null, b.btnPrev, b.btnNext, b.tvLedgerName, b.btnShowAll,
            b.contentNineteenthLayout, b.tabWeek, b.tabMonth, b.tabQuarter, b.tabYear
        ).forEachIndexed { action, v -> v?.setOnClickListener(StatisticsClickListener2(this, action)) }
        b.legendLayout.setOnClickListener(StatisticsClickListener3(this, 0))
        b.tabCustom.setOnClickListener(StatisticsClickListener3(this, 1))
        b.btnNewGroup.setOnClickListener { StatisticsSupplier(1, this).invoke() }
        b.trendChart.onMonthClick = { StatisticsUpdateHandler(this, 20).invoke(it) }
        hideView(b.legendLayout)
        hideView(b.contentNineteenthLayout)

        val vm = viewModel
        vm.monthLabelFlow.observe(viewLifecycleOwner) { label ->
            StatisticsUpdateHandler(this, 0).invoke(if (vm.granularity.value == StatisticsViewModel.Granularity.MONTH)
                StatisticsViewModel.buildMonthOption(vm.monthOffset.value).label else label)
        }
        observe(vm.granularityFlow, 6)
        observe(vm.filterCountFlow, 7)
        observe(vm.typeLive, 8)
        observe(vm.pieCenterLabelFlow, 10)
        observe(vm.trend, 13)
        observe(vm.recorderTabs, 14)
        observe(vm.distributionFlow, 15)
        observe(vm.pieCenterAmountFlow, 17)
        observe(vm.categoryRankingFlow, 18)
        observe(vm.statSummary, 19)
        observe(LedgerModeStore.modeFlow.asLiveData(), 26)
        observe(vm.rangeLabelFlow, 27)
        vm.currentLedgerNameFlow.observe(viewLifecycleOwner) { b.tvLedgerName.text = it }
        vm.periodMaxFlow.observe(viewLifecycleOwner) { max ->
            val label = when (vm.granularity.value) {
                StatisticsViewModel.Granularity.WEEK -> "周最高"
                StatisticsViewModel.Granularity.QUARTER -> "季最高"
                StatisticsViewModel.Granularity.YEAR -> "年最高"
                StatisticsViewModel.Granularity.CUSTOM -> "区间最高"
                else -> "月最高"
            }
            StatisticsUpdateHandler(this, 12).invoke(PeriodMax(label, amountFormat.format(max)))
        }
        vm.periodTotals.observe(viewLifecycleOwner) { showComparisons() }
        vm.currentMonthTotals.observe(viewLifecycleOwner) { updateBudgetCard() }
        vm.monthSummaryFlow.observe(viewLifecycleOwner) { showCategoryComparison(); showMonthSummary() }
        vm.typeLive.observe(viewLifecycleOwner) { showComparisons(); showCategoryComparison() }
        vm.recorderStatsFlow.observe(viewLifecycleOwner) { refreshData() }
        vm.accountAnalysisFlow.observe(viewLifecycleOwner) { accountAdapter.submitList(it) }
        setTab(0)
    }

    /** Month-on-month and year-on-year of the shown type; re-run when the totals or the type change. */
    fun showComparisons() {
        val vm = viewModel
        val (cur, prev, lastYear) = vm.periodTotals.value ?: return
        val q = ComparisonFilter(vm.granularity.value, vm.monthOffset.value, vm.typeFlow.value, vm.accountId.value)
        hasBudget = BudgetHelper.getMonthlyBudget(requireContext()) > 0
        StatisticsUpdateHandler(this, 2).invoke(CompareLabels("环比", "同比"))
        StatisticsUpdateHandler(this, 3).invoke(MonthOverMonthComputation(vm, q).invoke(cur, prev))
        StatisticsUpdateHandler(this, 4).invoke(yearOverYearText(vm, q, cur, lastYear))
        StatisticsUpdateHandler(this, 5).invoke(cur.first > 0 || cur.second > 0)
    }

    /** Each category of the shown type against the comparable part of the previous month. */
    fun showCategoryComparison() {
        val (bills, previous) = viewModel.monthSummaryFlow.value ?: return
        val type = viewModel.typeFlow.value
        val cur = bills.filter { it.type == type }.groupBy { it.category }
        val prev = previous.filter { it.type == type }.groupBy { it.category }
        StatisticsUpdateHandler(this, 11).invoke((cur.keys + prev.keys).map { id ->
            val c = cur[id].orEmpty().sumOf { it.amount }
            val p = prev[id].orEmpty().sumOf { it.amount }
            val change = if (p > 0) String.format("%+.1f%%", (c - p) / p * 100) else "新增"
            StatComparisonAdapter.CompItem(com.galtenor.xiaogou.util.CategoryCatalog.nameOf(id), c, p, change)
        }.sortedByDescending { it.current })
    }

    /** A month's summary with its alerts and insights, against the comparable part of the previous month; other periods hide it. */
    fun showMonthSummary() {
        val vm = viewModel
        val (bills, previous) = vm.monthSummaryFlow.value ?: return
        val offset = vm.monthOffset.value
        if (vm.granularity.value != StatisticsViewModel.Granularity.MONTH) {
            StatisticsUpdateHandler(this, 1).invoke(null)
            return
        }
        val daysInMonth = StatisticsViewModel.buildMonthOption(offset).end.takeLast(2).toInt()
        val daysElapsed = if (offset == 0) Calendar.getInstance().get(Calendar.DAY_OF_MONTH) else daysInMonth
        viewLifecycleOwner.lifecycleScope.launch {
            StatisticsFilteredFlow(flowOf(previous), bills, daysElapsed, offset == 0, daysInMonth, vm, offset, null, 0L)
                .collect { StatisticsUpdateHandler(this@StatisticsFragment, 1).invoke(it) }
        }
    }

    private fun observe(data: LiveData<*>, tag: Int) =
        data.observe(viewLifecycleOwner) { StatisticsUpdateHandler(this, tag).invoke(it) }

    fun setTab(index: Int) {
        tabIndex = index
        selectTab(index, requireContext(), listOf(binding.tabOverview, binding.tabMembers),
            listOf(binding.overviewLayout, binding.membersLayout), Ref.IntRef())
        updateCollabVisibility()
    }

    fun updateTypeTabs(type: String) {
        mapOf("expense" to binding.tabExpense, "income" to binding.tabIncome, "surplus" to binding.tabSurplus)
            .forEach { (t, v) -> v.isSelected = t == type; v.alpha = if (t == type) 1f else 0.5f }
    }

    fun updateGranularityTabs(g: StatisticsViewModel.Granularity) {
        listOf(binding.tabWeek, binding.tabMonth, binding.tabQuarter, binding.tabYear, binding.tabCustom)
            .forEachIndexed { i, v -> v.isSelected = i == g.ordinal; v.alpha = if (i == g.ordinal) 1f else 0.5f }
        binding.btnNext.alpha = if (viewModel.monthOffset.value < 0 && g != StatisticsViewModel.Granularity.CUSTOM) 1f else 0.35f
    }

    fun renderPieChart() {
        val ranking = viewModel.categoryRankingFlow.value.orEmpty().filter { it.second > 0 }
        val colors = StatisticsViewModel.pieColors
        slices = ranking.mapIndexed { i, (name, amount) -> PieSlice(name, amount, colors[i % colors.size]) }
        val total = ranking.sumOf { it.second }
        binding.pieChart.slices = slices
        binding.pieChart.title = viewModel.pieCenterLabelFlow.value.orEmpty()
        binding.pieChart.amountText = viewModel.pieCenterAmountFlow.value.orEmpty()
        binding.pieChart.onSliceClick = { MultiActionLambda(this, 3, slices).invoke(it) }
        binding.pieChart.invalidate()
        legendAdapter.submitList(slices.map {
            StatLegendAdapter.ColItem(it.label, String.format("%.1f%%", it.value * 100 / total),
                "¥" + amountFormat.format(it.value), ContextCompat.getColor(requireContext(), it.colorRes))
        })
        updateSectionVisibility()
    }

    fun selectSlice(items: List<*>, index: Int) {
        val slice = items.getOrNull(index) as? PieSlice ?: return
        val amount = "¥" + amountFormat.format(slice.value)
        binding.pieChart.selectedIndex = index
        binding.pieChart.showSliceInfo(index, slice.label, amount)
        binding.sliceText.text = slice.label + "  " + amount
        fadeIn(binding.legendLayout)
    }

    fun clearSliceSelection() {
        binding.pieChart.selectedIndex = -1
        binding.pieChart.invalidate()
    }

    fun updateMomAndYoy() {
        val ctx = requireContext()
        binding.tvMom.text = (trendSummary?.momLabel ?: "环比") + " " + (momSummary?.text ?: "—")
        momSummary?.let { binding.tvMom.setTextColor(ContextCompat.getColor(ctx, it.colorRes)) }
        binding.tvYoy.text = (trendSummary?.yoyLabel ?: "同比") + " " + (yoySummary?.text ?: "—")
        yoySummary?.let { binding.tvYoy.setTextColor(ContextCompat.getColor(ctx, it.colorRes)) }
    }

    fun updateBudgetCard() {
        val budget = BudgetHelper.getMonthlyBudget(requireContext())
        val spent = viewModel.currentMonthTotals.value?.second ?: 0.0
        binding.budgetCard.visibility = if (hasData || hasBudget) View.VISIBLE else View.GONE
        binding.tvBudget.text = if (budget > 0) {
            "本月预算 ¥${amountFormat.format(budget)} · 已用 ¥${amountFormat.format(spent)} (${(spent * 100 / budget).toInt()}%)"
        } else "未设置预算，点此设置"
    }

    fun updateSectionVisibility() {
        val b = binding
        val hasSlices = slices.isNotEmpty()
        b.pieChart.visibility = if (hasSlices) View.VISIBLE else View.GONE
        b.rvLegend.visibility = b.pieChart.visibility
        b.contentSeventhLayout.visibility = if (surplusSummary?.totalCount ?: 0 > 0) View.VISIBLE else View.GONE
        b.seventeenthTitleText.visibility = b.contentSeventhLayout.visibility
        b.contentFifteenthLayout.visibility = if (b.recordsLayout.childCount == 0) View.VISIBLE else View.GONE
    }

    fun submitCategories(items: List<CategoryBill>) {
        val layout = binding.recordsLayout
        layout.removeAllViews()
        (if (showAllGroups) items else items.take(5)).forEach { bill ->
            layout.addView(TextView(requireContext()).apply {
                text = "${bill.title}  ${bill.timeText}  ${bill.amountText}"
                setPadding(0, 12, 0, 12)
                setOnClickListener { StatisticsUpdateHandler(this@StatisticsFragment, 25).invoke(bill.id) }
            })
        }
        binding.btnShowAll.visibility = if (items.size > 5) View.VISIBLE else View.GONE
        binding.btnShowAll.text = if (showAllGroups) "收起" else "展开全部 (${items.size})"
    }

    fun renderGroups(ui: RecorderStatsUi) {
        val ctx = requireContext()
        val layout = binding.groupsLayout
        layout.removeAllViews()
        ui.stats.mapNotNull { it.group }.distinct().forEach { group ->
            layout.addView(TextView(ctx).apply {
                text = (if (group == selectedGroup) "● " else "○ ") + group
                setOnClickListener { LabelUpdater(this@StatisticsFragment, if (group == selectedGroup) "" else group, ui).invoke() }
                setOnLongClickListener { StatisticsActionLambda(this@StatisticsFragment, 2, group).invoke(); true }
            })
        }
        memberAdapter.budget = BudgetHelper.getMonthlyBudget(requireContext())
        memberAdapter.submitList(ui.stats.filter { selectedGroup.isNullOrBlank() || it.group == selectedGroup })
    }

    fun updateCollabVisibility() {
        val collab = LedgerModeStore.isCollaborative()
        binding.tabMembers.visibility = if (collab) View.VISIBLE else View.GONE
        binding.membersLayout.visibility = if (collab && tabIndex == 1) View.VISIBLE else View.GONE
        binding.overviewLayout.visibility = if (collab && tabIndex == 1) View.GONE else View.VISIBLE
    }

    /** Rebuilds the member statistics from the latest per-member totals and the ledger's group and goal settings. */
    fun refreshData() {
        val stats = viewModel.recorderStatsFlow.value ?: return
        val ledgerId = collabLedgerId
        val cfg = if (ledgerId.isBlank()) Config() else q3.b(requireContext(), ledgerId)
        val withSettings = stats.map { it.copy(group = cfg.memberGroups[it.creatorId], expenseGoal = cfg.memberGoals[it.creatorId] ?: 0.0) }
        val offset = viewModel.recorderMonthOffset.value
        val range = StatisticsViewModel.buildMonthOption(offset)
        // Only the ledger's owner or an admin may open another member's bills
        viewLifecycleOwner.lifecycleScope.launch {
            val role = if (ledgerId.isBlank()) null else collabRepository.getMyRole(ledgerId)
            StatisticsUpdateHandler(this@StatisticsFragment, 16).invoke(RecorderStatsUi(
                range.label, withSettings, withSettings.sumOf { it.income }, withSettings.sumOf { it.expense },
                withSettings.sumOf { it.balance }, withSettings.isNotEmpty(), offset < 0, role == "owner" || role == "admin",
                withSettings.firstOrNull()?.behavior ?: MemberBehavior(0, 0.0, 0, -1, ""), cfg.familySurplusGoal,
                withSettings.count { it.expenseGoal > 0 }
            ))
        }
    }

    fun setSort(sort: StatisticsViewModel.RecorderSort) {
        viewModel.recorderSort.value = sort
    }

    fun fadeIn(v: View) {
        v.visibility = View.VISIBLE
        v.alpha = 0f
        v.animate().alpha(1f).setDuration(200).start()
    }

    fun createLegendLabel(text: String): TextView = TextView(requireContext()).apply {
        this.text = text
        textSize = 12f
        setPadding(0, 6, 0, 6)
    }

    fun openAlertDetail(alert: AiAlert) = SwitchClickListener(this, 6, alert).onClick(binding.root)

    fun openSuggestionTarget(sug: AiSuggestion) = SwitchClickListener(sug, 4, this).onClick(binding.root)

    fun openInsightTarget(ins: AiInsight) = SwitchClickListener(this, 5, ins).onClick(binding.root)

    fun openBillsList(categoryId: String? = null, subCategory: String? = null, customIds: List<String>? = null) {
        val (start, end) = viewModel.currentRange
        startActivity(Intent(requireContext(), BillsListActivity::class.java)
            .putExtra("extra_start", start)
            .putExtra("extra_end", end)
            .putExtra("extra_type", viewModel.typeFlow.value)
            .putExtra("extra_category", categoryId)
            .putExtra("extra_sub_category", subCategory)
            .putStringArrayListExtra("extra_category_ids", customIds?.let { ArrayList(it) }))
    }

    fun showBudgetDialog() {
        val ledgerId = collabLedgerId
        if (ledgerId.isBlank()) {
            startActivity(Intent(requireContext(), BudgetDetailActivity::class.java))
            return
        }
        val ctx = requireContext()
        val input = EditText(ctx).apply { inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL }
        MaterialAlertDialogBuilder(ctx).setTitle("家庭月结余目标").setView(input)
            .setPositiveButton("保存", DialogActionHandler(input, this, ctx, ledgerId, 2))
            .setNegativeButton("取消", null).show()
    }

    /** Draws the overview into a PNG in the cache and offers it to other apps. */
    fun shareMonthImage() {
        val ctx = requireContext()
        val v = if (tabIndex == 1) binding.membersLayout else binding.overviewLayout
        if (v.width == 0 || v.height == 0) return showToast("暂无可分享的内容")
        val bitmap = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).also { it.drawColor(0xFFFFFFFF.toInt()); v.draw(it) }
        val dir = File(ctx.cacheDir, "share").also { it.mkdirs() }
        val file = File(dir, "statistics_${binding.fourthPercentText.text.filter { it.isDigit() }}.png")
        runCatching { file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }.getOrNull()
            ?: return showToast("图片生成失败")
        val uri = FileProvider.getUriForFile(ctx, ctx.packageName + ".fileprovider", file)
        startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).apply {
            type = "image/png"
            putExtra(Intent.EXTRA_STREAM, uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }, "分享统计图"))
    }

    fun showPeriodPicker() {
        val ctx = requireContext()
        val (curStart, curEnd) = viewModel.currentRange
        val start = Ref.ObjectRef<String?>().apply { element = curStart }
        val end = Ref.ObjectRef<String?>().apply { element = curEnd }
        val startView = TextView(ctx).apply { text = curStart; setPadding(48, 24, 48, 24) }
        val endView = TextView(ctx).apply { text = curEnd; setPadding(48, 24, 48, 24) }
        val cal = java.util.Calendar.getInstance()
        startView.setOnClickListener(DatePickerClickListener(ctx, cal, start, startView, 0))
        endView.setOnClickListener(DatePickerClickListener(ctx, cal, end, endView, 1))
        val box = android.widget.LinearLayout(ctx).apply { addView(startView); addView(endView) }
        MaterialAlertDialogBuilder(ctx).setTitle("自定义区间").setView(box)
            .setPositiveButton("确定") { _, _ ->
                val s = start.element ?: return@setPositiveButton
                val e = end.element ?: return@setPositiveButton
                if (s <= e) viewModel.setCustomRange(s, e) else showToast("开始日期不能晚于结束日期")
            }
            .setNegativeButton("取消", null).show()
    }

    fun getCollabLedgerIdAction() {
        startActivity(Intent(requireContext(), LedgerManageActivity::class.java))
    }

    /** 分组改名：该分组下的成员都改到新名字下 */
    fun renameGroup(ledgerId: String, old: String, name: String) {
        val cfg = com.google.android.gms.internal.mlkit_vision_common.q3.b(requireContext(), ledgerId)
        com.google.android.gms.internal.mlkit_vision_common.q3.c(requireContext(), ledgerId,
            cfg.copy(memberGroups = cfg.memberGroups.mapValues { if (it.value == old) name else it.value }))
        refreshData()
    }

    fun showEditDialog(title: String, hint: String, initial: String, onConfirm: (String) -> Any?) {
        val ctx = requireContext()
        val input = EditText(ctx).apply { setText(initial); this.hint = hint }
        val box = FrameLayout(ctx).apply { setPadding(48, 16, 48, 0); addView(input) }
        MaterialAlertDialogBuilder(ctx).setTitle(title).setView(box)
            .setPositiveButton("确定") { _, _ -> onConfirm(input.text.toString().trim()) }
            .setNegativeButton("取消", null).show()
    }

    fun showToast(msg: String) {
        Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
    }

    companion object {
        val collabLedgerId: String
            get() = if (LedgerModeStore.modeFlow.value == LedgerModeManager.Mode.COLLABORATIVE) LedgerModeStore.ledgerIdFlow.value else ""

        fun hideView(v: View) {
            v.visibility = View.GONE
        }

        fun createNumberPicker(ctx: Context, min: Int, max: Int, value: Int, formatter: NumberPicker.Formatter) =
            NumberPicker(ctx).apply {
                minValue = min
                maxValue = max
                this.value = value
                setFormatter(formatter)
                wrapSelectorWheel = false
            }

        fun selectTab(index: Int, context: Context, tabs: List<*>, panels: List<*>, current: Ref.IntRef) {
            current.element = index
            tabs.forEachIndexed { i, t -> (t as View).isSelected = i == index; t.alpha = if (i == index) 1f else 0.5f }
            panels.forEachIndexed { i, p -> (p as View).visibility = if (i == index) View.VISIBLE else View.GONE }
        }
    }
}
