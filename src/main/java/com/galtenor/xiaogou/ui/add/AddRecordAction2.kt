/*
 * Routes one callback per kind from the add-record screen and its split dialog. Each instance is
 * built with an owner and a kind code, and invoke sends its argument to the matching handler.
 * Saving reads the fragment's amount, category, note, date, account and split state, learns
 * keywords, stores last choices in shared preferences and locks the save button. It then launches
 * an update or a save in the view model's scope with a result callback. The other handlers copy
 * accounts, members, loaded records and dialog split results into the fragment and refresh its
 * labels. The owner must be an AddRecordFragment for kinds 0 to 9 and a SplitDialog for any other
 * kind.
 */
package com.galtenor.xiaogou.ui.add

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Vibrator
import android.os.VibratorManager
import android.view.HapticFeedbackConstants
import android.view.SoundEffectConstants
import android.view.View
import android.widget.Toast
import com.google.android.gms.internal.mlkit_vision_common.j3
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.data.collab.CollabBill
import com.galtenor.xiaogou.data.collab.CollabMember
import com.galtenor.xiaogou.data.collab.LedgerModeStore
import com.galtenor.xiaogou.data.model.Account
import com.galtenor.xiaogou.data.model.Transaction
import com.galtenor.xiaogou.ui.mine.CategoryManageActivity
import com.galtenor.xiaogou.util.AppUtils
import com.galtenor.xiaogou.util.CategoryCatalog
import com.galtenor.xiaogou.util.CategoryDef2
import com.galtenor.xiaogou.util.NotificationHelper
import org.json.JSONObject
import java.util.Calendar
import java.util.Date
import kotlin.math.abs

class AddRecordAction2(
    val owner: View.OnCreateContextMenuListener,
    val kind: Int,
) : Function1<Any?, Any> {

    /**
     * The kind fixed at construction picks the handler, and the argument is cast unchecked to that
     * handler's type, so pairing a kind with the wrong value type throws ClassCastException. Every
     * kind outside 0..9 falls to the split confirm path.
     */
    override fun invoke(value: Any?): Any = when (kind) {
        0 -> onSave(value as View)
        1 -> onCategorySelected(value as CategoryDef2)
        2 -> onAddCategoryClick(value as String)
        3 -> onSubCategoryRequested(value as CategoryDef2)
        4 -> observeAccounts(value as List<Account>)
        5 -> observeCollabMembers(value as List<CollabMember>)
        6 -> onSplitResult(value as SplitResult)
        7 -> onTransactionLoaded(value as Transaction?)
        8 -> onTransactionCopied(value as Transaction?)
        9 -> onCollabBillLoaded(value as CollabBill?)
        else -> onSplitConfirm(value as View)
    }

    private fun onSave(view: View) {
            val f = owner as AddRecordFragment
            // Haptic + sound feedback
            view.playSoundEffect(SoundEffectConstants.CLICK)
            // The haptic preference defaults to on when the key is absent, so vibration runs until
            // the user turns it off.
            val appPrefs =
                view.context.applicationContext.getSharedPreferences(
                    "app_settings",
                    Context.MODE_PRIVATE
                )
            if (appPrefs.getBoolean("haptic_enabled", true)) {
                view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                // From API 31 the vibrator comes from VibratorManager, and older releases use the
                // deprecated VIBRATOR_SERVICE. Either lookup may give null, which just skips the
                // pattern.
                val vibrator: Vibrator? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    (view.context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? VibratorManager)?.defaultVibrator
                } else {
                    @Suppress("DEPRECATION")
                    view.context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
                }
                if (vibrator != null) {
                    // The waveform timings alternate wait and buzz in milliseconds: no delay, 30
                    // ms on, 80 ms off, 50 ms on, which gives a short double pulse.
                    val timing = longArrayOf(0, 30, 80, 50)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // On API 26 and later the same timings go through
                        // NotificationHelper.waveformVibration, and its result is passed straight
                        // to vibrate.
                        vibrator.vibrate(NotificationHelper.waveformVibration(timing))
                    } else {
                        // A repeat index of -1 plays the pattern once.
                        @Suppress("DEPRECATION")
                        vibrator.vibrate(timing, -1)
                    }
                }
            }

            // Guard: ignore taps once the record has been submitted
            if (f.isSubmitting) return

            // The sound and vibration have already played by this point, so even a rejected tap
            // gives feedback. The absolute value is what gets saved, so a total of -12.5 is stored
            // as 12.5, and income or expense comes from transactionType alone.
            val raw = f.calculateTotal()
            val amount = abs(raw)
            // Anything under one cent, including zero, shows the enter-amount hint and returns
            // before the button is locked, so the user can retry.
            if (amount < 0.01) {
                Toast.makeText(f.requireContext(), R.string.hint_input_amount, Toast.LENGTH_SHORT).show()
                return
            }

            // With no adapter selection, the save falls back to the default category of the
            // current income or expense type.
            val category = f.categoryAdapter.selectedId ?: CategoryCatalog.getDefaultCategory(f.transactionType).id
            val manualNote = f.binding!!.noteInput.text.toString().trim()
            val note = if (manualNote.isNotEmpty()) {
                manualNote
            } else {
                // Default note: date + category, e.g. "4月17日娱乐"
                val cal = Calendar.getInstance()
                // A null date or a parse failure leaves the calendar at the current time, so the
                // default note uses today's month and day.
                f.selectedDate?.let { runCatching { AddRecordFragment.isoDateFormat.parse(it) }.getOrNull()?.let { d -> cal.time = d } }
                // Calendar.MONTH is zero-based, so month index 2 prints as 3.
                val dateStr = "${cal.get(Calendar.MONTH) + 1}月${cal.get(Calendar.DAY_OF_MONTH)}日"
                "$dateStr${CategoryCatalog.getDisplayName(category)}"
            }
            val date = f.selectedDate ?: AddRecordFragment.isoDateFormat.format(Date())

            // 用户改动了分类时，把关键词学习到该分类
            val voiceCat = f.voiceCategory
            val voiceNote = f.voiceNote
            val expected = CategoryCatalog.getDefaultCategory(f.transactionType).id
            // The voice note wins as the keyword when it is non-blank. Otherwise the manual note
            // is used, and an empty manual note is screened out by the blank check below.
            val keywordSource = if (!voiceNote.isNullOrBlank()) voiceNote else manualNote
            val shouldLearnFromVoice = voiceCat?.isNotBlank() == true && voiceNote?.isNotBlank() == true
            val userChangedCategory = if (shouldLearnFromVoice) {
                CategoryCatalog.getDisplayName(category) != voiceCat
            } else {
                note.isNotEmpty() && category != expected
            }
            if (userChangedCategory && keywordSource.isNotBlank()) {
                val ctx = f.requireContext()
                val kw = keywordSource.trim()
                if (kw.isNotEmpty()) {
                    // The keyword is first removed from every category, so a keyword belongs to at
                    // most one category after each save.
                    val map = AppUtils.loadCategoryKeywords(ctx).toMutableMap()
                    // 从所有分类中移除相同关键词，保证唯一性
                    for ((catId, kws) in map) {
                        if (kw in kws) {
                            map[catId] = kws.filter { it != kw }
                        }
                    }
                    // 加入新关键词到目标分类
                    val list = map[category]?.toMutableList() ?: mutableListOf()
                    // Each category keeps at most 50 keywords, and the oldest entries at the front
                    // are dropped first. A list reaching 51 loses index 0.
                    if (kw !in list) {
                        list.add(kw)
                        // 上限 50 个关键词，删除最旧的
                        while (list.size > 50) list.removeAt(0)
                    }
                    // The target list is written back even when the keyword was already in it.
                    map[category] = list
                    AppUtils.saveCategoryKeywords(ctx, LinkedHashMap(map.mapValues { it.value.toMutableList() }))
                }
            }

            // 记忆常用备注
            if (manualNote.isNotEmpty()) AppUtils.addCommonNote(f.requireContext(), manualNote)

            // 记住上次选择的分类（按收入/支出分别记忆）
            f.requireContext().getSharedPreferences("record_prefs", Context.MODE_PRIVATE).edit()
                .putString(if (f.transactionType == "income") "last_cat_income" else "last_cat_expense", category)
                .apply()
            // 记住上次选择的账户
            if (f.selectedAccountId != 0L) {
                // The last category is remembered separately for income and for expense. An
                // account id of 0 means no account, so it is not stored.
                f.requireContext().getSharedPreferences("record_prefs", Context.MODE_PRIVATE).edit()
                    .putLong("last_account_id", f.selectedAccountId).apply()
            }

            // 立即标记已提交，防止重复点击
            f.isSubmitting = true
            // The flag checked by the guard above is set before the asynchronous save starts, so a
            // second tap returns early. The button is also disabled and dimmed to half opacity.
            f.binding!!.submitButton.isEnabled = false
            f.binding!!.submitButton.alpha = 0.5f

            // A record counts as edited when there is an edit record id or a non-null share code
            // value. The callback receives this flag along with the note, category and amount.
            val isEditing = f.editRecordId != null || f.shareCode != null
            // 保存结果回调
            val callback = SaveResultCallback(f, isEditing, manualNote, category, amount)

            val type = f.transactionType
            val isExpense = type == "expense"
            f.viewModel
            // 协作记账：组装份额映射 — 仅协作模式 + 支出 + 勾选了成员才有
            val splitDetailsJson: String = run {
                // Split details are built only for expenses in a collaborative ledger with
                // selected members. Every other case gives an empty string.
                if (!LedgerModeStore.isCollaborative() || !isExpense) {
                    return@run ""
                }
                val selected = f.selectedMembers
                if (selected.isEmpty()) return@run ""
                // Shares are computed in whole cents to avoid fractional drift. An amount of 30.0
                // becomes 3000.
                val totalCents = Math.round(amount * 100)
                // 按成员在列表中的顺序构建
                val selectedInOrder = f.members.map { it.userId }.filter { it in selected }
                if (selectedInOrder.isEmpty()) return@run ""
                // 先收集每个成员"期望的分"（可能总和 ≠ totalCents）
                val wantedCents = mutableMapOf<String, Long>()
                when (f.splitMode) {
                    "amount" -> {
                        for (uid in selectedInOrder) {
                            val s = f.splitAmounts[uid].orEmpty().trim()
                            // Blank, unparsable or negative amounts count as zero cents.
                            val v = s.toDoubleOrNull()?.takeIf { it >= 0 } ?: 0.0
                            wantedCents[uid] = Math.round(v * 100)
                        }
                        // 若金额总和 ≠ 总额，把差额补给 payer（或第一位成员），保证账目平衡
                        val diff = totalCents - wantedCents.values.sum()
                        if (diff != 0L) {
                            val payer = f.selectedUserId.takeIf { it in selectedInOrder } ?: selectedInOrder.first()
                            wantedCents[payer] = (wantedCents[payer] ?: 0L) + diff
                            if (wantedCents[payer]!! < 0) wantedCents[payer] = 0L
                        }
                    }
                    "ratio" -> {
                        val weights = mutableMapOf<String, Double>()
                        for (uid in selectedInOrder) {
                            val w = f.splitRatios[uid].orEmpty().trim().toDoubleOrNull()
                            // Only weights that parse to a positive number go into the map. Zero,
                            // negative or unparsable weights are left out.
                            if (w != null && w > 0) weights[uid] = w
                        }
                        val result = j3.b(selectedInOrder, weights, totalCents, f.selectedUserId)
                        if (result.isEmpty()) return@run ""
                        for ((k, v) in result) wantedCents[k] = Math.round(v.toDouble() * 100)
                    }
                    else -> {
                        val result = j3.a(selectedInOrder, totalCents, f.selectedUserId)
                        for ((k, v) in result) wantedCents[k] = Math.round(v.toDouble() * 100)
                    }
                }
                // The JSON maps each user id to an amount in whole units, so 1500 cents is written
                // as 15.0. onCollabBillLoaded reads the same shape back.
                JSONObject().apply {
                    for ((k, cents) in wantedCents) put(k, cents / 100.0)
                }.toString()
            }
            if (isEditing) {
                // 编辑模式：区分协作账单和普通交易
                val vm = f.viewModel
                val accountId = f.selectedAccountId
                // Refund and exclude-from-budget flags are forced to false for income.
                val subCategory = f.subCategory
                // 退款标记只对支出生效
                val effectiveRefundable = f.isRefundable && isExpense
                // 不计入预算同样只对支出生效
                val effectiveExcludeBudget = f.isExcludedFromBudget && isExpense
                val payerUserId = f.selectedUserId
                val payerName = f.members.find { it.userId == payerUserId }?.userName ?: f.selfName
                // A loaded collaborative bill takes priority over a loaded transaction. When
                // neither is set, no update is launched.
                val editCollabBill = vm.editingCollabBill
                if (editCollabBill != null) {
                    vm.update(
                        amount, type, category, note, date,
                        subCategory, effectiveExcludeBudget, payerUserId, payerName,
                        splitDetailsJson, accountId, effectiveRefundable, callback,
                    )
                } else {
                    val editTransaction = vm.editingTransaction
                    if (editTransaction != null) {
                        vm.update(amount, type, category, note, date, subCategory, effectiveExcludeBudget, payerUserId, payerName, splitDetailsJson, accountId, effectiveRefundable, callback)
                    }
                }
            } else {
                // 新增模式
                val vm = f.viewModel
                val accountId = f.selectedAccountId
                val subCategory = f.subCategory
                val effectiveRefundable = f.isRefundable && isExpense
                val effectiveExcludeBudget = f.isExcludedFromBudget && isExpense
                val payerUserId = f.selectedUserId
                val payerName = f.members.find { it.userId == payerUserId }?.userName ?: f.selfName
                // The payer and split JSON are passed even outside collaborative mode, where the
                // split string is empty.
                vm.save(
                    amount, type, category, note, date, subCategory, effectiveExcludeBudget,
                    payerUserId, payerName, splitDetailsJson, accountId, effectiveRefundable, callback,
                )
            }
    }

    private fun onCategorySelected(c: CategoryDef2) {
            (owner as AddRecordFragment).showCategory(c)
    }

    /**
     * Opens category management for the given type. The fragment's resultLauncher handles whatever
     * comes back.
     */
    private fun onAddCategoryClick(type: String) {
            val f = owner as AddRecordFragment
            val intent = Intent(f.requireContext(), CategoryManageActivity::class.java)
                .putExtra("extra_type", type)
            f.resultLauncher.launch(intent)
    }

    private fun onSubCategoryRequested(cat: CategoryDef2) {
            (owner as AddRecordFragment).showSubCategoryPanel(cat)
    }

    private fun observeAccounts(list: List<Account>) {
            val f = owner as AddRecordFragment
            f.accounts = list
            // 新增时若用户未手动选过账户，默认选中列表第一个
            if (f.editRecordId == null && !f.isAccountSelected && list.isNotEmpty()) {
                // For a new record where the user has not picked an account yet, the first account
                // in the list becomes the default.
                f.selectedAccountId = list.first().id
            }
            // A selected account that is no longer in a non-empty list is reset to 0, meaning
            // none. An empty list leaves the id as it is.
            if (list.isNotEmpty() && f.selectedAccountId != 0L) {
                if (list.none { it.id == f.selectedAccountId }) {
                    f.selectedAccountId = 0L
                }
            }
            // The label is refreshed in every case so it matches the possibly reset id.
            f.updateAccountName()
    }

    private fun observeCollabMembers(members: List<CollabMember>) {
        val f = owner as AddRecordFragment
        f.members = members
        // 默认支付人：当前用户（用 userId 匹配）
        if (f.selectedUserId.isEmpty()) {
            // The payer defaults to the member matching LedgerModeStore.userId, but only while no
            // payer is chosen. With no match the id stays empty and the name falls back to "我".
            val me = members.firstOrNull { it.userId == LedgerModeStore.userId }
            f.selectedUserId = me?.userId ?: ""
            f.selfName = me?.userName ?: "我"
        }
        f.updateMemberLabel()
        f.updateSplitLabel()
    }

    private fun onSplitResult(result: SplitResult) {
        val f = owner as AddRecordFragment
        // The handler replaces the fragment's mode, members, amounts and ratios wholesale with the
        // dialog result rather than merging them.
        f.splitConfirmed = true
        f.splitMode = result.mode
        f.selectedMembers.clear()
        f.selectedMembers.addAll(result.memberIds)
        f.splitAmounts.clear()
        f.splitAmounts.putAll(result.amounts)
        f.splitRatios.clear()
        f.splitRatios.putAll(result.weights)
        f.updateSplitLabel()
    }

    private fun onTransactionLoaded(tx: Transaction?) {
            val f = owner as AddRecordFragment
            // isAmountEditing works as a one-time latch. The first non-null transaction is loaded,
            // and later emissions are ignored.
            if (tx != null && !f.isAmountEditing) {
                f.isAmountEditing = true
                // Setting editingTransaction is what lets the view model's update find the record.
                f.viewModel.editingTransaction = tx
                f.loadTransaction(tx)
            }
    }

    private fun onTransactionCopied(tx: Transaction?) {
            val f = owner as AddRecordFragment
            // A copy loads the fields but leaves editingTransaction unset, and it clears the date.
            // Saving it therefore creates a new record dated today.
            if (tx != null && !f.isAmountEditing) {
                f.isAmountEditing = true
                f.loadTransaction(tx)
                f.selectedDate = null
                f.binding!!.dateText.text = AddRecordFragment.formatDisplayDate(null)
            }
    }

    private fun onCollabBillLoaded(bill: CollabBill?) {
            val f = owner as AddRecordFragment
            // The same one-time latch as the transaction loaders, shared through isAmountEditing,
            // so only the first loaded record of any kind fills the form.
            if (bill != null && !f.isAmountEditing) {
                f.isAmountEditing = true
                // Setting editingCollabBill makes the view model's update overwrite this bill.
                f.viewModel.editingCollabBill = bill
                f.transactionType = bill.type
                f.setTransactionType(bill.type)
                f.categoryAdapter.selectCategory(bill.category)
                CategoryCatalog.getVisibleCategories(bill.type).find { it.id == bill.category }?.let {
                    f.showCategory(it)
                }
                f.binding!!.noteInput.setText(bill.note)
                f.selectedDate = bill.date
                f.binding!!.dateText.text = AddRecordFragment.formatDisplayDate(bill.date)
                // The account is cleared and marked as not chosen by the user.
                f.selectedAccountId = 0L
                f.isAccountSelected = false
                // The pending expression, total, sign and operator highlights are cleared before
                // the bill amount is placed in the input.
                f.expressionParts.clear()
                f.pendingTotal = 0.0
                f.pendingSign = 1
                f.resetOperatorButtons()
                f.amountInput = AddRecordFragment.formatAmount(bill.amount)
                f.updateAmountDisplay()
                f.subCategory = bill.subCategory
                f.isRefundable = false
                f.isExcludedFromBudget = bill.excludeFromBudget
                f.updateSubCategoryLabel()
                f.updateRefundableToggle()
                f.updateExcludeBudgetToggle()
                if (f.isExcludedFromBudget) f.setSubCategoryVisible(true)
                // 恢复协作账单支付人
                f.selectedUserId = bill.payerId.ifEmpty { bill.createdBy }
                f.selfName = bill.payerName.ifEmpty { bill.createdByName }
                // 恢复均摊成员和模式：份额相差超过 1 分判为按金额模式，否则按平均
                f.selectedMembers.clear()
                f.splitAmounts.clear()
                f.splitRatios.clear()
                // Each load starts from equal mode with empty selections, and the steps below may
                // switch it to amount mode.
                f.splitMode = "equal"
                f.splitConfirmed = true
                if (bill.splitDetails.isNotEmpty()) {
                    // Malformed JSON is swallowed. Members added before the failure stay selected,
                    // and the mode stays equal.
                    try {
                        val json = JSONObject(bill.splitDetails)
                        val centMap = mutableMapOf<String, Long>()
                        json.keys().forEach { uid ->
                            f.selectedMembers.add(uid)
                            val value = json.optDouble(uid, 0.0)
                            // Stored values are whole-unit amounts, rounded here to cents.
                            centMap[uid] = Math.round(value * 100)
                        }
                        if (centMap.isNotEmpty()) {
                            val minCents = centMap.values.minOrNull() ?: 0L
                            val maxCents = centMap.values.maxOrNull() ?: 0L
                            // Shares within one cent of each other are taken as an equal split.
                            // 15.00 and 15.01 give 1500 and 1501 and stay equal, while 10 and 20
                            // switch to amount mode with "10.00" and "20.00" filled in.
                            val looksLikeAmountSplit = maxCents - minCents > 1L
                            if (looksLikeAmountSplit) {
                                f.splitMode = "amount"
                                centMap.forEach { (uid, cents) ->
                                    f.splitAmounts[uid] = String.format("%.2f", cents / 100.0)
                                }
                            }
                        }
                    } catch (_: Exception) { }
                }
                f.updateMemberLabel()
                f.updateSplitLabel()
                // 恢复开关 UI
                if (f.selectedMembers.isNotEmpty()) {
                    // Having any split members makes the extra options row visible.
                    f.setSubCategoryVisible(true)
                }
            }
    }

    private fun onSplitConfirm(v: View) {
            val d = owner as SplitDialog
            val selected = d.getSelectedMembers()
            // With no members selected, the dialog returns an empty result in its current mode and
            // closes.
            if (selected.isEmpty()) {
                d.callback(SplitResult(d.mode, emptyList(), emptyMap(), emptyMap()))
                d.dismiss()
                return
            }
            val ids = selected.map { it.userId }
            when {
                d.mode == "equal" -> {
                    // 平均模式：保存已输入的金额/权重，但均摊不依赖它们
                    val aMap = mutableMapOf<String, String>()
                    // Only entries for selected ids are kept. Equal mode still carries amounts and
                    // weights so they survive a later mode switch.
                    for ((uid, v) in d.amounts) {
                        if (uid in ids) aMap[uid] = v
                    }
                    val wMap = mutableMapOf<String, String>()
                    for ((uid, v) in d.weights) {
                        if (uid in ids) wMap[uid] = v
                    }
                    d.callback(SplitResult("equal", ids, aMap, wMap))
                    d.dismiss()
                }
                d.mode == "amount" -> {
                    // 按金额模式：强校验总和要等于 d.totalCents
                    var sumCents = 0L
                    for (m in selected) {
                        // A blank, unparsable or negative amount stops confirmation with a toast
                        // naming that member.
                        val s = d.amounts[m.userId].orEmpty().trim()
                        val cents = s.toDoubleOrNull()?.takeIf { it >= 0 }?.let {
                            Math.round(it * 100)
                        }
                        if (cents == null) {
                            Toast.makeText(
                                d.context,
                                "请填写${d.describeMember(m)}的金额",
                                Toast.LENGTH_SHORT,
                            ).show()
                            return
                        }
                        sumCents += cents
                    }
                    // The sum must match the total to the cent. A total of 3000 with entries of
                    // 1000 and 1999 is rejected, and the dialog stays open.
                    if (sumCents != d.totalAmount) {
                        Toast.makeText(
                            d.context,
                            "金额合计与账单总额不一致，请找平后再确定",
                            Toast.LENGTH_SHORT,
                        ).show()
                        return
                    }
                    val aMap = mutableMapOf<String, String>()
                    for ((uid, v) in d.amounts) {
                        if (uid in ids) aMap[uid] = v
                    }
                    d.callback(SplitResult("amount", ids, aMap, emptyMap()))
                    d.dismiss()
                }
                else -> {
                    // 按权重模式：每个人权重都要 >= 0 且总和 > 0，才能算出份额
                    var totalW = 0.0
                    for (m in selected) {
                        // A single weight may be zero, but the total must be above zero for a
                        // share to be computed.
                        val w = d.weights[m.userId].orEmpty().trim().toDoubleOrNull()?.takeIf { it >= 0 }
                        if (w == null) {
                            Toast.makeText(
                                d.context,
                                "请填写${d.describeMember(m)}的权重",
                                Toast.LENGTH_SHORT,
                            ).show()
                            return
                        }
                        totalW += w
                    }
                    if (totalW <= 0) {
                        Toast.makeText(
                            d.context,
                            "权重合计需大于 0",
                            Toast.LENGTH_SHORT,
                        ).show()
                        return
                    }
                    val wMap = mutableMapOf<String, String>()
                    for ((uid, v) in d.weights) {
                        if (uid in ids) wMap[uid] = v
                    }
                    // Ratio mode passes only weights. The amounts map is left empty.
                    d.callback(SplitResult("ratio", ids, emptyMap(), wMap))
                    d.dismiss()
                }
            }
    }
}
