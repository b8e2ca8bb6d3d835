/*
 * Runs one of two callbacks, chosen by branch. Branch 0 treats target as a RecurringRuleDialogFragment: it
 * checks the free-tier limit for new rules, then reads the form and range-checks amount, interval,
 * weekday, day and month, stopping at the first invalid field. After that it builds and stores a
 * RecurringRule, starts rule processing, shows a toast and dismisses the sheet. Any other branch
 * treats target as a String and p1 as a Transaction and returns
 * RecurringActivity.matchesSubscription.
 */
package com.galtenor.xiaogou.ui.recurring

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.data.member.GateBlock
import com.galtenor.xiaogou.data.member.UnlockedBenefit
import com.galtenor.xiaogou.data.model.Transaction
import com.galtenor.xiaogou.ui.member.MemberDialogs
import com.galtenor.xiaogou.util.AppUtils
import com.galtenor.xiaogou.util.CategoryLabels
import java.util.UUID
import kotlinx.coroutines.launch
import app.ledger.model.RecurringRule

/**
 * target and p1 are cast according to branch, so a mismatched pair throws ClassCastException.
 */
internal class RecurringLambda(
    val branch: Int,
    val target: Any,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? =
        when (branch) {
            // This branch yields Unit whether it finishes or returns early through the save label.
            0 -> (target as RecurringRuleDialogFragment).let save@{ sheet ->
                if (sheet.editingRule == null) {
                    val recurringGate =
                        if (AppUtils.loadRecurringRules(sheet.requireContext()).size < sheet.memberRepository.getBenefits().maxRecurring) {
                            UnlockedBenefit
                        } else {
                            GateBlock(
                                gateId = "max_recurring",
                                featureName = "无限周期记账",
                                reason = "免费用户最多创建 2 条周期记账，会员不限",
                            )
                        }
                    if (recurringGate is GateBlock) {
                        // shouldShowGate picks between the promo dialog and a plain toast; either
                        // way the save is abandoned.
                        if (sheet.memberRepository.shouldShowGate(recurringGate.gateId)) {
                            MemberDialogs.showPromoDialog(sheet.requireContext(), recurringGate)
                        } else {
                            Toast.makeText(sheet.requireContext(), "免费用户最多 2 条周期记账", Toast.LENGTH_SHORT).show()
                        }
                        return@save
                    }
                }
                // binding is asserted non-null, so this must run while the sheet's view exists.
                val b = sheet.binding
                val amount = b.etAmount.text.toString().toDoubleOrNull()
                // Rejects unparseable, zero and negative amounts.
                if (amount == null || amount <= 0) {
                    Toast.makeText(sheet.requireContext(), R.string.error_invalid_amount, Toast.LENGTH_SHORT).show()
                    return@save
                }
                // frequencies must line up with the spinner entries, since the selected position
                // indexes it directly.
                val frequency = sheet.frequencies[b.spinnerFrequency.selectedItemPosition]
                // Any frequency other than weekly, monthly or yearly is treated as daily
                val interval = when (frequency) {
                    "weekly" -> (b.etWeekInterval.text.toString().toIntOrNull()?.takeIf { it >= 1 } ?: 1)
                        .takeIf { it <= 12 } ?: run {
                        // For weekly rules, blank or unparseable input and values below 1 become
                        // 1, while values above 12 stop the save; 0 saves as 1, 20 stops here.
                        Toast.makeText(sheet.requireContext(), "输入无效", Toast.LENGTH_SHORT).show()
                        return@save
                    }
                    "monthly", "yearly" -> 1
                    else -> b.etIntervalDays.text.toString().toIntOrNull()?.takeIf { it in 1..365 } ?: run {
                        // The daily interval has no default: it must parse and lie in 1..365, so
                        // blank input stops the save.
                        Toast.makeText(sheet.requireContext(), "输入无效", Toast.LENGTH_SHORT).show()
                        return@save
                    }
                }
                // Only weekly rules take the weekday from the spinner; all other rules store 1.
                val weekday = when (frequency) {
                    "weekly" -> sheet.weekDays[b.spinnerWeekday.selectedItemPosition]
                    else -> 1
                }
                // Monthly and yearly rules read the day from separate inputs, each accepting 1..31
                // regardless of the month's length.
                val monthDay = when (frequency) {
                    "monthly" -> b.etDayOfMonth.text.toString().toIntOrNull()?.takeIf { it in 1..31 } ?: run {
                        Toast.makeText(sheet.requireContext(), "输入无效", Toast.LENGTH_SHORT).show()
                        return@save
                    }
                    "yearly" -> b.etYearDay.text.toString().toIntOrNull()?.takeIf { it in 1..31 } ?: run {
                        Toast.makeText(sheet.requireContext(), "输入无效", Toast.LENGTH_SHORT).show()
                        return@save
                    }
                    else -> 1
                }
                // Spinner positions are zero-based, so position 0 gives month 1.
                val month = when (frequency) {
                    "yearly" -> b.spinnerMonth.selectedItemPosition + 1
                    else -> 1
                }
                val visibleCategories = CategoryLabels.getVisibleCategories(sheet.type)
                // An out-of-range spinner position falls back to the last visible category; an
                // empty list would throw from last().
                val category = visibleCategories.getOrNull(b.spinnerCategory.selectedItemPosition)?.id
                    ?: visibleCategories.last().id
                val existing = sheet.editingRule
                // Editing keeps the existing id and enabled flag, and sets lastGenerated to
                // today's date; a new rule gets a random UUID, starts enabled and has an empty
                // lastGenerated.
                val rule = RecurringRule(
                    id = existing?.id ?: UUID.randomUUID().toString(),
                    type = sheet.type,
                    category = category,
                    amount = amount,
                    note = b.etNote.text.toString().trim(),
                    dayOfMonth = monthDay,
                    lastExecuted = if (existing == null) "" else AppUtils.formatNow(),
                    freq = frequency,
                    interval = interval,
                    weekday = weekday,
                    monthOfYear = month,
                    enabled = existing?.enabled ?: true,
                )
                if (existing == null) {
                    // New rules are put in front of the stored list, which is written back whole.
                    val updated = listOf(rule) + AppUtils.loadRecurringRules(sheet.requireContext())
                    AppUtils.saveRecurringRules(sheet.requireContext(), updated)
                } else {
                    AppUtils.updateRecurringRule(sheet.requireContext(), rule)
                }
                // Processing starts in a coroutine after the rule is stored; the toast and
                // dismissal don't wait for it.
                sheet.lifecycleScope.launch { saveRecurringRule(sheet) }
                Toast.makeText(
                    sheet.requireContext(),
                    if (existing == null) R.string.toast_recurring_added else R.string.toast_recurring_updated,
                    Toast.LENGTH_SHORT,
                ).show()
                (sheet.activity as? RecurringActivity)?.refreshRules()
                sheet.dismiss()
            }
            else -> RecurringActivity.matchesSubscription(target as String, p1 as Transaction)
        }
}
