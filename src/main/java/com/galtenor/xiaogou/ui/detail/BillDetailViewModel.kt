/*
 * Backs the bill detail screen: billId drives detail, which re-subscribes to the chosen
 * transaction and the active accounts whenever the id changes and publishes their combination as
 * LiveData. The action methods each launch in viewModelScope, read or write through
 * TransactionRepository, and call their callback only after the write has finished.
 */
package com.galtenor.xiaogou.ui.detail

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.galtenor.xiaogou.data.model.Transaction
import com.galtenor.xiaogou.data.repository.AccountRepository
import com.galtenor.xiaogou.data.repository.TransactionRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch

@HiltViewModel
class BillDetailViewModel @Inject constructor(
    app: Application,
    private val repository: TransactionRepository,
    accountRepository: AccountRepository
) : AndroidViewModel(app) {

    /**
     * -1 means nothing is selected; any id of 0 or less makes detail emit null and makes setImages
     * do nothing.
     */
    val billId = MutableStateFlow(-1L)

    @OptIn(ExperimentalCoroutinesApi::class)
    val detail = billId.flatMapLatest { id ->
        if (id <= 0L) flowOf(null) else combine(
            repository.getTransactionById(id),
            accountRepository.observeActiveAccounts()
        ) { t, accounts ->
            if (t == null) null else BillDetailData(
                transaction = t,
                accountName = accounts.firstOrNull { it.id == t.accountId }?.name
            )
        }
    }.asLiveData()

    fun setImages(paths: List<String>) {
        val id = billId.value
        if (id <= 0) return
        // At most three paths are stored, so five picked paths keep only the first three.
        viewModelScope.launch { repository.setImages(id, paths.take(3)) }
    }

    /** Saves a new note ("note", String) or time ("time", epoch millis, which also sets the date). */
    fun updateField(field: String, value: Any) {
        val id = billId.value
        if (id <= 0) return
        viewModelScope.launch {
            val t = repository.transactionDao.getById(id) ?: return@launch
            repository.updateTransaction(
                if (field == "note") t.copy(note = value as String)
                else t.copy(createdAt = value as Long, date = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(value)))
            )
        }
    }

    fun copy(id: Long, onDone: () -> Unit) {
        viewModelScope.launch {
            val t = repository.transactionDao.getById(id) ?: return@launch
            val today = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())
            // The copy gets id 0, today's date and no images, so deleting either bill never
            // removes image files the other still uses.
            repository.addTransaction(t.copy(id = 0L, date = today, createdAt = System.currentTimeMillis(), imagePath = ""))
            onDone()
        }
    }

    fun delete(id: Long, onDone: () -> Unit) {
        viewModelScope.launch {
            // 先清理关联的图片文件
            val t = repository.transactionDao.getById(id)
            // imagePath holds several paths joined by "|"; each file is deleted on its own, and a
            // failure on one stops neither the others nor the row delete.
            t?.imagePath?.split("|")?.filter { it.isNotEmpty() }?.forEach { path ->
                runCatching { java.io.File(path).delete() }
            }
            repository.deleteTransactionById(id)
            onDone()
        }
    }

    /** 将 [id] 这笔支出转为一笔同额同分类的退款收入。 */
    fun refund(id: Long, onDone: () -> Unit) {
        viewModelScope.launch {
            // For a missing row or a non-expense, nothing is added and onDone is not called.
            val t = repository.transactionDao.getById(id) ?: return@launch
            if (t.type != "expense") return@launch
            repository.addTransaction(
                Transaction(
                    amount = t.amount, type = "income", category = t.category,
                    note = "退款" + if (t.note.isEmpty()) "" else "-${t.note}",
                    date = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date()),
                    accountId = t.accountId, subCategory = t.subCategory
                )
            )
            onDone()
        }
    }
}
