/*
 * Backs the add and edit record screen: it loads suggestion lists, and it saves, updates or
 * deletes a record either in the local transaction store or in a collaborative ledger. New records
 * are routed by the ledger mode read at save time. Edits and deletes are routed by whichever
 * editing field the caller set, and editingCollabBill is checked first. Every operation runs its
 * repository call on the IO dispatcher inside viewModelScope, then switches to Main before
 * invoking the callback. Only local writes run the budget check; collaborative writes pass null to
 * onDone, and failed ones show a toast instead of calling it.
 */
package com.galtenor.xiaogou.ui.add

import android.content.Context
import android.widget.Toast
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.galtenor.xiaogou.data.collab.CollabBill
import com.galtenor.xiaogou.data.collab.CollabRepository
import com.galtenor.xiaogou.data.collab.LedgerModeStore
import com.galtenor.xiaogou.data.model.Account
import com.galtenor.xiaogou.data.model.Transaction
import com.galtenor.xiaogou.data.repository.AccountRepository
import com.galtenor.xiaogou.data.repository.TransactionRepository
import com.galtenor.xiaogou.util.BudgetHelper
import com.galtenor.xiaogou.util.BudgetWatcher
import com.galtenor.xiaogou.util.SaveWarning
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 新增/编辑记账页的 VM，编辑模式下兼容本地账单与协作账本 [CollabBill]：
 *  - 保存按当前账本模式路由到对应仓库，编辑按编辑来源路由；
 *  - 账户仅在本地模式下使用。
 */
@HiltViewModel
class AddRecordViewModel @Inject constructor(
    val repository: TransactionRepository,
    val collabRepository: CollabRepository,
    private val accountRepository: AccountRepository,
    @ApplicationContext private val appContext: Context,
    private val budgetWatcher: BudgetWatcher
) : ViewModel() {

    // 编辑来源：本地账单或协作账单
    var editingTransaction: Transaction? = null
    /**
     * The caller sets one of these before calling update or delete. If both are null, those calls
     * return without doing anything and never invoke their callback.
     */
    var editingCollabBill: CollabBill? = null

    /** Adds a cash account with a zero balance; it reaches the picker through [accounts]. */
    fun addAccount(name: String) {
        viewModelScope.launch(Dispatchers.IO) {
            accountRepository.insert(Account(name = name, type = "cash", balance = 0.0, initialBalance = 0.0, iconName = "cash", sortIndex = accountRepository.nextSortIndex()))
        }
    }

    /** 可选账户列表 */
    val accounts = accountRepository.observeActiveAccounts().asLiveData()

    /**
     * All three loaders query on IO and deliver on Main. Because they run in viewModelScope, a
     * result is dropped if the view model is cleared before the query finishes.
     */
    fun loadFrequentAmounts(type: String, onResult: (List<Double>) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val list = repository.getFrequentAmounts(type)
            withContext(Dispatchers.Main) { onResult(list) }
        }
    }

    /**
     * Suggestions are scoped to both the category and the income or expense type.
     */
    fun loadRecentNotes(categoryId: String, type: String, onResult: (List<String>) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val list = repository.getRecentNotes(categoryId, type)
            withContext(Dispatchers.Main) { onResult(list) }
        }
    }

    /**
     * Delivers recent subcategories for the given category and type on the main thread, in the
     * same way.
     */
    fun loadRecentSubCategories(categoryId: String, type: String, onResult: (List<String>) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val list = repository.getRecentSubCategories(categoryId, type)
            withContext(Dispatchers.Main) { onResult(list) }
        }
    }

    /**
     * 预算预警：不计入预算或不属于本月的账单不检查，其余交给 [BudgetWatcher] 检查。
     */
    private suspend fun checkBudgetWarning(
        date: String, type: String, categoryId: String, excludeFromBudget: Boolean
    ): SaveWarning? {
        // The month filter is a substring test, so the date string only has to contain the value
        // of getCurrentMonth somewhere. A record outside the current month gets no warning at all.
        if (excludeFromBudget || !date.contains(BudgetHelper.getCurrentMonth())) return null
        // excludeFromBudget is always false at this point, because the true case already returned
        // above.
        return budgetWatcher.checkAfterSave(appContext, type, categoryId, excludeFromBudget)
    }

    /**
     * 保存：本地模式写本地库并检查预算；协作模式往当前协作账本追加 [CollabBill]，失败时提示。
     * [onDone] 在主线程调用。
     */
    fun save(
        amount: Double, type: String, categoryId: String,
        note: String, date: String, subCategory: String, excludeFromBudget: Boolean,
        payerId: String, payerName: String, splitDetails: String,
        accountId: Long, refundable: Boolean,
        onDone: (SaveWarning?) -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // The mode is read once when the coroutine starts, so switching modes during the call
            // does not reroute this save.
            if (LedgerModeStore.isCollaborative()) {
                // The target ledger comes from the flow's current value, not from the caller.
                val ledgerId = LedgerModeStore.ledgerIdFlow.value
                val bill = collabRepository.addBill(
                    ledgerId, amount, type, categoryId, note, date,
                    subCategory, excludeFromBudget,
                    payerId, payerName, splitDetails
                )
                withContext(Dispatchers.Main) {
                    // A null bill counts as failure: the toast is shown and onDone is never
                    // called.
                    if (bill == null) {
                        Toast.makeText(appContext, "保存失败：你已被移出账本或没有记账权限", Toast.LENGTH_LONG).show()
                    } else {
                        onDone(null) // 协作记账不校验预算
                    }
                }
            } else {
                // accountId and refundable are used only on this path, while the payer fields and
                // splitDetails are ignored.
                repository.addTransaction(
                    Transaction(
                        amount = amount, type = type, category = categoryId,
                        note = note, date = date, accountId = accountId,
                        subCategory = subCategory, refundable = refundable,
                        excludeFromBudget = excludeFromBudget
                    )
                )
                // Called only after addTransaction returns, and its result, possibly null, goes
                // straight to onDone.
                val warn = checkBudgetWarning(date, type, categoryId, excludeFromBudget)
                withContext(Dispatchers.Main) { onDone(warn) }
            }
        }
    }

    /**
     * 编辑：协作账单用 [CollabRepository.updateBill] 按 id 整体覆盖，失败时提示；
     * 本地账单更新本地库并检查预算。
     */
    fun update(
        amount: Double, type: String, categoryId: String,
        note: String, date: String, subCategory: String, excludeFromBudget: Boolean,
        payerId: String, payerName: String, splitDetails: String,
        accountId: Long, refundable: Boolean,
        onDone: (SaveWarning?) -> Unit
    ) {
        // Copied into a local value so the smart cast holds and later changes to the property do
        // not affect this call.
        val collab = editingCollabBill
        if (collab != null) {
            viewModelScope.launch(Dispatchers.IO) {
                // copy keeps the bill's id, ledger and creator. Payer fields fall back in two
                // steps: an empty payerId with an existing one of "u1" keeps "u1", and if both are
                // empty createdBy is used. splitDetails is overwritten even when empty.
                val updated = collab.copy(
                    amount = amount, type = type, category = categoryId,
                    note = note, date = date, subCategory = subCategory,
                    excludeFromBudget = excludeFromBudget,
                    // payer 字段传空时保留原值，原值也为空则用创建者
                    payerId = payerId.ifEmpty { collab.payerId.ifEmpty { collab.createdBy } },
                    payerName = payerName.ifEmpty { collab.payerName.ifEmpty { collab.createdByName } },
                    splitDetails = splitDetails
                )
                // The whole bill is overwritten by id. A false result shows the toast and skips
                // onDone.
                val ok = collabRepository.updateBill(collab.ledgerId, collab.id, updated)
                withContext(Dispatchers.Main) {
                    if (!ok) {
                        Toast.makeText(
                            appContext,
                            "保存失败：账单可能已被其他成员删除，或你没有编辑权限",
                            Toast.LENGTH_LONG
                        ).show()
                    } else onDone(null)
                }
            }
            return
        }
        // On the local path, fields not listed in the copy keep their original values.
        val original = editingTransaction ?: return
        viewModelScope.launch(Dispatchers.IO) {
            repository.updateTransaction(
                original.copy(
                    amount = amount, type = type, category = categoryId,
                    note = note, date = date, accountId = accountId,
                    subCategory = subCategory, refundable = refundable,
                    excludeFromBudget = excludeFromBudget
                )
            )
            val warn = checkBudgetWarning(date, type, categoryId, excludeFromBudget)
            withContext(Dispatchers.Main) { onDone(warn) }
        }
    }

    /** 删除：协作账单走 [CollabRepository.deleteBill]，本地账单删本地库。 */
    fun delete(onDone: () -> Unit) {
        // A collaborative bill takes precedence here too, matching update.
        val collab = editingCollabBill
        if (collab != null) {
            viewModelScope.launch(Dispatchers.IO) {
                // The result of deleteBill is not inspected, so onDone runs whenever the call
                // returns.
                collabRepository.deleteBill(collab.ledgerId, collab.id)
                withContext(Dispatchers.Main) { onDone() }
            }
            return
        }
        val original = editingTransaction ?: return
        viewModelScope.launch(Dispatchers.IO) {
            // Deletes the record as it was loaded, not with any unsaved edits.
            repository.deleteTransaction(original)
            withContext(Dispatchers.Main) { onDone() }
        }
    }
}
