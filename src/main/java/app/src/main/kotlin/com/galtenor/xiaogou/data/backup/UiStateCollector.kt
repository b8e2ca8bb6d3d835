/*
 * Routes each emitted flow value to one UI or data target, with the action chosen by the integer
 * kind fixed at construction. The target must be the type that kind expects, or the cast throws
 * ClassCastException. Kinds 0 and 3 ignore the value and react only to the emission.
 */
package com.galtenor.xiaogou.data.backup

import android.content.Context
import android.view.View
import androidx.paging.PagingData
import com.galtenor.xiaogou.data.model.Transaction
import com.galtenor.xiaogou.data.repository.CachedListRepository
import com.galtenor.xiaogou.ui.bills.BillsListActivity
import com.galtenor.xiaogou.ui.collab.LedgerManageActivity
import com.galtenor.xiaogou.ui.collab.SettlementHistoryActivity
import com.galtenor.xiaogou.ui.home.HomeViewModel
import kotlinx.coroutines.flow.FlowCollector

class UiStateCollector(val kind: Int, val target: Any?) : FlowCollector<Any?> {

    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                val manager = target as PersonalBackupManager
                val ctx = manager.appContext
                val prefs = ctx.applicationContext.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                val enabled = prefs.getBoolean("personal_backup_enabled", false)
                // Backup runs only when personal_backup_enabled is set, which defaults to off, and
                // the current time has reached manager.lastRunTime.
                if (enabled && System.currentTimeMillis() >= manager.lastRunTime) {
                    manager.backupIfDueToday()
                }
            }
            1 -> {
                val list = value as List<*>
                (target as CachedListRepository).cache.update(list)
            }
            2 -> {
                val pagingData = value as PagingData<Transaction>
                (target as BillsListActivity).adapter.submitData(pagingData)
            }
            3 -> {
                val activity = target as LedgerManageActivity
                // Requiring more than one item keeps position 1 in range, and that row is the only
                // one refreshed.
                if (activity.adapter.itemCount > 1) {
                    activity.adapter.notifyItemChanged(1)
                }
            }
            4 -> {
                val list = value as List<Any?>
                val activity = target as SettlementHistoryActivity
                val adapter = activity.adapter
                // Replaces the adapter's own list in place, so items must be an ArrayList at
                // runtime.
                val items = adapter.items as ArrayList<Any?>
                items.clear()
                items.addAll(list)
                adapter.notifyDataSetChanged()
                // Exactly one view is visible: an empty list shows emptyView, and anything else
                // shows recyclerView.
                activity.binding.emptyView.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
                activity.binding.recyclerView.visibility = if (!list.isEmpty()) View.VISIBLE else View.GONE
            }
            else -> {
                // Any other kind reads the value as a key and ignores null.
                val key = value as String?
                if (key != null) {
                    (target as HomeViewModel).repository.loadFor(key)
                }
            }
        }
    }
}
