/*
 * Lists the user's recurring-bill rules and lets the user add, edit, pause, delete or auto-detect
 * them. Rules are read from and written back to storage through AppUtils as a whole list, and
 * every change ends with refreshRules so the adapter matches what was saved. Detection reads all
 * transactions once from the repository, finds expenses that repeat monthly at a steady amount,
 * and offers them as new monthly rules. Editing is handed to RecurringRuleDialogFragment, which is
 * given only the rule id.
 */
package com.galtenor.xiaogou.ui.recurring

import base.BaseActivity
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.galtenor.xiaogou.R
import android.content.DialogInterface
import com.galtenor.xiaogou.data.model.Transaction
import com.galtenor.xiaogou.data.repository.TransactionRepository
import com.galtenor.xiaogou.databinding.ActivityRecurringBinding
import com.galtenor.xiaogou.ui.widget.EmptyStateView
import com.galtenor.xiaogou.util.AppUtils
import com.galtenor.xiaogou.util.RecurringExecutor
import com.galtenor.xiaogou.util.ThemeManager
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import app.ledger.model.RecurringRule
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject

@AndroidEntryPoint
class RecurringActivity : BaseActivity(20) {

    private lateinit var binding: ActivityRecurringBinding
    /**
     * Injected by Hilt, so it must not be touched before super.onCreate has run.
     */
    @Inject lateinit var recurringExecutor: RecurringExecutor
    @Inject lateinit var transactionRepository: TransactionRepository

    /**
     * The adapter only reports clicks; deletion asks for confirmation first and removes the rule
     * by id, not by list position.
     */
    private val adapter = RuleAdapter(
        onEditClick = { rule -> showRuleEditor(rule) },
        onToggle = { rule, active -> toggleRule(rule, active) },
        onDeleteClick = { rule ->
            MaterialAlertDialogBuilder(this)
                .setTitle(R.string.delete_recurring)
                .setMessage(rule.note)
                .setPositiveButton(R.string.delete) { _, _ ->
                    AppUtils.deleteRecurringRule(this, rule.id)
                    refreshRules()
                }
                .setNegativeButton(R.string.cancel, null).show()
        }
    )

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        // The theme has to be set before super.onCreate and inflation, or the views would be built
        // with the manifest theme.
        setTheme(ThemeManager.getThemeStyleRes(this))
        super.onCreate(savedInstanceState)
        binding = ActivityRecurringBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window.statusBarColor = getColor(R.color.brand_navy)
        // Dark-content icons are turned off so the status bar icons stay readable on the navy bar.
        WindowCompat.getInsetsController(window, window.decorView)?.apply {
            isAppearanceLightStatusBars = false
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        binding.btnBack.setOnClickListener { finish() }
        binding.btnDetect.setOnClickListener { detectSubscriptions() }
        binding.btnAdd.setOnClickListener { showRuleEditor(null) }
        binding.emptyState.showAction(getString(R.string.btn_add_first_bill), View.OnClickListener { showRuleEditor(null) })
    }

    /**
     * Reloading here makes the list catch up with changes saved while the activity was in the
     * background.
     */
    override fun onResume() {
        super.onResume()
        refreshRules()
    }

    /**
     * Passing null leaves out "rule_id", which the editor gets as an empty Bundle, so it opens for
     * a new rule.
     */
    fun showRuleEditor(rule: RecurringRule?) {
        val ruleId = rule?.id
        val dialog = RecurringRuleDialogFragment()
        val args = Bundle()
        if (ruleId != null) {
            args.putString("rule_id", ruleId)
        }
        dialog.arguments = args
        dialog.show(supportFragmentManager, RecurringRuleDialogFragment::class.java.simpleName)
    }

    /**
     * Exactly one of the empty state and the list is visible at any time.
     */
    fun refreshRules() {
        val rules = AppUtils.loadRecurringRules(this)
        adapter.submitList(rules)
        binding.emptyState.visibility = if (rules.isEmpty()) View.VISIBLE else View.GONE
        binding.recyclerView.visibility = if (!rules.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * The rule is looked up again in a freshly loaded list rather than changed on the adapter's
     * copy, so the saved list is the stored one. An id that is not found still saves the list
     * unchanged.
     */
    private fun toggleRule(rule: RecurringRule, active: Boolean) {
        val list = AppUtils.loadRecurringRules(this).map { if (it.id == rule.id) it.copy(enabled = active) else it }
        AppUtils.saveRecurringRules(this, list)
        refreshRules()
        // 立即执行到期的定期账单
        lifecycleScope.launch { recurringExecutor.executeDue(this@RecurringActivity) }
    }

    /**
     * Finds expense notes seen in at least three different months of the last six with a steady
     * amount, and offers up to eight of them.
     */
    fun detectSubscriptions() {
        lifecycleScope.launch {
            // first() takes one snapshot of the flow instead of collecting it, so the check runs
            // once per click.
            val txs = transactionRepository.database.observeAll().first()
            val sixMonthsAgo = Calendar.getInstance().apply { add(Calendar.MONTH, -6) }
            // The cutoff is compared as a string, which gives date order only while transaction
            // dates use this same zero-padded "yyyy-MM-dd" form.
            val cutoff = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(sixMonthsAgo.time)
            // 排除已添加为定期的（按备注）
            val existing = AppUtils.loadRecurringRules(this@RecurringActivity).map { it.note.trim().lowercase() }.toSet()
            val grouped = txs
                .asSequence()
                .filter { it.type == "expense" && it.date >= cutoff && it.note.isNotBlank() }
                .groupBy { it.note.trim().lowercase() }
            val candidates = grouped
                .filter { it.key !in existing }
                .mapNotNull { (_, list) ->
                    val months = list.map { it.date.take(7) }.distinct().size
                    if (months < 3) return@mapNotNull null
                    val sorted = list.sortedBy { it.date }
                    // 只统计正数金额
                    val amounts = sorted.map { it.amount }.filter { it > 0.0 }
                    if (amounts.isEmpty()) return@mapNotNull null
                    val avg = amounts.sum() / amounts.size
                    // Example: amounts 30, 30 and 33 give avg 31 and tolerance max(4.65, 1) =
                    // 4.65. Every amount is within it, so the note stays. The floor of 1 keeps
                    // very small amounts from being rejected over tiny differences.
                    val tolerance = maxOf(avg * 0.15, 1.0)
                    if (amounts.any { kotlin.math.abs(it - avg) > tolerance }) return@mapNotNull null
                    // Continuing the example, the last amount 33 is above 30 × 1.05 = 31.5, so
                    // priceUp is true. The suggested amount is the latest one, not the average.
                    val first = amounts.first(); val last = amounts.last()
                    SubCandidate(sorted.last().note.trim(), last, months, last > first * 1.05,
                        sorted.last().category, sorted.last().date.substring(8, 10).toIntOrNull()?.coerceIn(1, 31) ?: 1, sorted.last().date)
                }
                .sortedByDescending { it.months }
                .take(8)
            // With nothing found, the user can still jump to the manual editor.
            if (candidates.isEmpty()) {
                MaterialAlertDialogBuilder(this@RecurringActivity)
                    .setTitle(R.string.recurring_detect)
                    .setMessage(R.string.recurring_detect_none)
                    .setPositiveButton(R.string.recurring_manual) { _, _ -> showRuleEditor(null) }
                    .setNegativeButton(R.string.cancel, null).show()
                return@launch
            }
            // Labels are built in the same order as candidates, so the clicked index points
            // straight at its candidate.
            val labels = candidates.map { c ->
                getString(R.string.recurring_detect_item, c.note, DecimalFormat("#,##0.00").format(c.amount), c.months, if (c.priceUp) getString(R.string.recurring_detect_price_up) else "")
            }
            MaterialAlertDialogBuilder(this@RecurringActivity)
                .setTitle(R.string.recurring_detect)
                .setItems(labels.toTypedArray(), RecurringActionListener(this@RecurringActivity, candidates, 0))
                .setNegativeButton(R.string.cancel, null)
                .show()
        }
    }

    /** Asks to import the picked candidate as a monthly rule (RecurringActionListener mode 1). */
    fun onSubscriptionPicked(candidates: List<SubCandidate>, dialog: DialogInterface, which: Int) {
        val c = candidates[which]
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.recurring_detect_confirm)
            .setMessage(
                getString(R.string.recurring_detect_item, c.note, DecimalFormat("#,##0.00").format(c.amount), c.months, if (c.priceUp) getString(R.string.recurring_detect_price_up) else "")
            )
            .setPositiveButton(R.string.recurring_detect_use, RecurringActionListener(c, this))
            .setNegativeButton(R.string.cancel, null).show()
    }

    companion object {
        /** True for an expense whose trimmed, lower-cased note is the candidate key. */
        fun matchesSubscription(key: String, tx: Transaction): Boolean =
            tx.type == "expense" && tx.note.trim().lowercase() == key
    }
}
