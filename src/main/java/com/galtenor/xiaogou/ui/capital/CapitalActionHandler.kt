/*
 * Callback for CapitalActivity, split by kind. It saves an account order, renders a CapitalUiState
 * into the list and empty view, opens the detail screen for an account, or passes a view holder to
 * touchHelper.startDrag.
 */
package com.galtenor.xiaogou.ui.capital

import android.content.Intent
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.galtenor.xiaogou.data.model.Account

class CapitalActionHandler(
    val activity: CapitalActivity,
    val kind: Int
) : (Any?) -> Unit {

    override fun invoke(o: Any?) {
        val b = activity
        when (kind) {
            0 -> {
                // Unchecked cast: the value must be a List<Long> of account ids.
                val ids = o as List<Long>
                b.viewModel.saveOrder(ids)
            }
            1 -> {
                // 构建分区列表：总览 → 资产（分区头 + 各账户占比）→ 负债
                val uiState = o as CapitalUiState
                val adapter = b.adapter
                // Rows follow a fixed order. First comes one overview row. Then each non-empty
                // side gets a Section header with its count and total, followed by one AccountRow
                // per account.
                val list = buildList {
                    add(OverviewRow(uiState))
                    if (uiState.assets.isNotEmpty()) {
                        val total = uiState.assetSum
                        add(Section(false, uiState.assets.size, total))
                        for (a in uiState.assets as List<Account>) {
                            // The ratio is the absolute balance over the side total, clamped to
                            // 0..1. For example, a balance of -300 with a
                            // total of 1200 gives 0.25. A total of zero or less yields 0 and
                            // avoids dividing by zero.
                            val ratio = if (total > 0) (kotlin.math.abs(a.balance) / total).toFloat().coerceIn(0f, 1f) else 0f
                            add(AccountRow(a, false, ratio))
                        }
                    }
                    if (uiState.liabilities.isNotEmpty()) {
                        val total = uiState.liabilitySum
                        add(Section(true, uiState.liabilities.size, total))
                        for (a in uiState.liabilities as List<Account>) {
                            val ratio = if (total > 0) (kotlin.math.abs(a.balance) / total).toFloat().coerceIn(0f, 1f) else 0f
                            add(AccountRow(a, true, ratio))
                        }
                    }
                }
                // During a drag the list is not replaced, so the order the user is dragging is
                // kept. The next state that arrives after the drag rebuilds it.
                if (!adapter.dragging) {
                    // The diff is calculated before items is reassigned, since the callback gets
                    // the adapter alongside the new list. Only changed rows are then dispatched.
                    val diff = DiffUtil.calculateDiff(AccountDiffCallback(adapter, list))
                    adapter.rows = list
                    diff.dispatchUpdatesTo(adapter)
                }
                val binding = b.binding
                // The empty layout and the list plus image are shown exclusively, keyed on
                // hasNoItems. These visibilities update even during a drag.
                binding.emptyLayout.visibility = if (uiState.isEmpty()) android.view.View.VISIBLE else android.view.View.GONE
                binding.recyclerView.visibility = if (uiState.isEmpty()) android.view.View.GONE else android.view.View.VISIBLE
                binding.contentImage.visibility = if (uiState.isEmpty()) android.view.View.GONE else android.view.View.VISIBLE
            }
            2 -> {
                val account = o as Account
                val intent = Intent(b, CapitalDetailActivity::class.java)
                // The account id travels under the account_id key.
                intent.putExtra("account_id", account.id)
                b.startActivity(intent)
            }
            else -> {
                b.touchHelper.startDrag(o as RecyclerView.ViewHolder)
            }
        }
    }
}
