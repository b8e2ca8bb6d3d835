/*
 * Shows the settlements for one ledger and lets the user settle a single pair or everything at
 * once. Each time the activity resumes, loadSettlement asks CollabRepository for the list, keeps
 * it in settlements, and refreshes the adapter, total, empty state and buttons. Both settle
 * actions go through a confirmation dialog, call the repository in lifecycleScope, then reload so
 * the screen shows what the repository now returns. The ledger id comes from the intent, or from
 * LedgerModeStore when the intent has none.
 */
package com.galtenor.xiaogou.ui.collab

import base.BaseActivity
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Toast

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.data.collab.CollabRepository
import com.galtenor.xiaogou.data.collab.LedgerModeStore
import com.galtenor.xiaogou.data.collab.SettlementItem
import com.galtenor.xiaogou.util.ThemeManager

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import k.ActivitySettlementBinding

import kotlinx.coroutines.launch

@AndroidEntryPoint
class SettlementActivity : BaseActivity(13) {

    @Inject lateinit var collabRepository: CollabRepository
    private lateinit var binding: ActivitySettlementBinding
    /**
     * Tapping a row opens the confirm-receipt dialog (SettlementDialogHandler kind 2), whose confirm
     * passes the note field to confirmSingleSettlement.
     */
    private val adapter = RecordAdapter { SettlementDialogHandler(2, this).invoke(it) }
    /**
     * Holds the last loaded result so the settle-all button can check it; it stays empty until the
     * first load finishes.
     */
    var settlements: List<SettlementItem> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate and inflation so the inflated views pick it up.
        setTheme(ThemeManager.getThemeStyleRes(this))
        super.onCreate(savedInstanceState)
        binding = ActivitySettlementBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.backButton.setOnClickListener { finish() }
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter

        binding.actionText.setOnClickListener(SettlementMenuListener(this, 1))

        binding.settleAllButton.setOnClickListener {
            // With nothing loaded or nothing owed, the tap does nothing and no dialog appears.
            if (settlements.isEmpty()) return@setOnClickListener
            MaterialAlertDialogBuilder(this)
                .setTitle("确认结清？")
                .setMessage(getString(R.string.settle_all_confirm))
                .setPositiveButton("结清") { _, _ ->
                    confirmSettleAll()
                }
                .setNegativeButton("取消", null)
                .show()
        }

        binding.hintView.setOnClickListener {
            MaterialAlertDialogBuilder(this)
                .setTitle("关于结算")
                .setMessage(getString(R.string.settle_hint))
                .setPositiveButton(getString(R.string.got_it), null)
                .show()
        }
    }

    /**
     * Loading here rather than in onCreate means the list refreshes every time the user returns to
     * this screen.
     */
    override fun onResume() {
        super.onResume()
        loadSettlement()
    }

    /**
     * An explicit "ledger_id" extra takes precedence; otherwise the current value from
     * LedgerModeStore is read at call time.
     */
    val ledgerId: String
        get() = intent.getStringExtra("ledger_id") ?: LedgerModeStore.ledgerIdFlow.value

    private fun loadSettlement() {
        lifecycleScope.launch {
            val result = collabRepository.calculateSettlement(ledgerId)
            settlements = result
            adapter.replaceItems(result)

            // The total is the sum of all item amounts, e.g. 12.5 and 7.25 display as ¥19.75.
            val total = result.sumOf { it.amount }
            binding.totalText.text = "¥%.2f".format(total)

            binding.emptyView.visibility = if (result.isEmpty()) View.VISIBLE else View.GONE
            binding.recyclerView.visibility = if (result.isEmpty()) View.GONE else View.VISIBLE

            // 按钮状态
            binding.settleAllButton.isEnabled = result.isNotEmpty()
            // The hint is only dimmed when empty; its click listener stays active.
            binding.hintView.alpha = if (result.isEmpty()) 0.4f else 1f
        }
    }

    private fun confirmSettleAll() {
        lifecycleScope.launch {
                        // The reload runs only after settleAll returns, because both calls are sequential in
            // the same coroutine.
            collabRepository.settleAll(ledgerId)
            Toast.makeText(this@SettlementActivity, "已全部结清", Toast.LENGTH_SHORT).show()
            loadSettlement()
        }
    }

    fun confirmSingleSettlement(item: SettlementItem, input: EditText) {
        lifecycleScope.launch {
                        // The last argument is whatever text the user left in the dialog field.
            collabRepository.settlePair(
                ledgerId,
                item.fromId,
                item.fromName,
                item.toId,
                item.toName,
                item.amount,
                input.text.toString()
            )
            Toast.makeText(this@SettlementActivity, "已确认收款", Toast.LENGTH_SHORT).show()
            loadSettlement()
        }
    }
}
