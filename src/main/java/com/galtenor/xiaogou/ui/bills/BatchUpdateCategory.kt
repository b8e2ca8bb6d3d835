/*
 * Moves each listed bill to one category by loading its stored transaction, copying it with the
 * new category and saving it, then reports successful writes and non-numeric ids.
 */
package com.galtenor.xiaogou.ui.bills

import com.galtenor.xiaogou.ui.home.BillDisplayItem

/**
 * Batch edit: move bills to another category. Rows whose id is not numeric
 * are counted as skipped; missing rows and rows already in the target category
 * are left alone. Reports `onDone(changed, skipped)`.
 */
internal suspend fun batchUpdateCategory(
    model: BillsListViewModel,
    items: List<BillDisplayItem>,
    categoryId: String,
    onDone: (Int, Int) -> Unit,
) {
    var changed = 0
    var skipped = 0
    val repo = model.billRepository
    items.forEach { item ->
        val id = item.id.toLongOrNull()
        if (id == null) {
            skipped++
            return@forEach
        }
        val raw = repo.transactionDao.getById(id) ?: return@forEach
        if (raw.category == categoryId) return@forEach
        // A failed update is not counted at all, so changed plus skipped can be less than the
        // number of items.
        runCatching {
            val updated = raw.copy(category = categoryId)
            repo.updateTransaction(updated)
        }.onSuccess { changed++ }
    }
    onDone(changed, skipped)
}
