/*
 * Shows the settlements of one collaborative ledger and lets the user revoke any of them. onCreate
 * applies the theme, wires the list to a SettlementAdapter, and collects the repository's
 * settlement flow into the adapter while the screen is started. A row's revoke button asks for
 * confirmation (SettlementDialogHandler kind 3), then revokeSettlement revokes it in the repository. Both
 * paths use the ledger id from the "ledger_id" intent extra, falling back to the current id held
 * by LedgerModeStore.
 */
package com.galtenor.xiaogou.ui.collab

import android.os.Bundle
import android.widget.Toast
import com.galtenor.xiaogou.ui.bills.HiltComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.SettlementHistoryBinding
import com.galtenor.xiaogou.data.collab.CollabRepository
import com.galtenor.xiaogou.data.collab.CollabSettlement
import com.galtenor.xiaogou.data.collab.LedgerModeStore
import com.galtenor.xiaogou.util.ThemeManager
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Locale
import javax.inject.Inject

@AndroidEntryPoint
class SettlementHistoryActivity : HiltComponentActivity(1) {

    @Inject lateinit var collabRepository: CollabRepository

    private lateinit var binding: SettlementHistoryBinding
    private val adapter = SettlementAdapter(this, SettlementDialogHandler(3, this))

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate and inflation, or the views are created with
        // the default theme.
        setTheme(ThemeManager.getThemeStyleRes(this))
        super.onCreate(savedInstanceState)
        binding = SettlementHistoryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.backButton.setOnClickListener { finish() }

        binding.list.layoutManager = LinearLayoutManager(this)
        binding.list.adapter = adapter

        lifecycleScope.launch {
            // Collection starts each time the activity reaches STARTED and is cancelled when it
            // stops, so the ledger id is read again on every restart.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                val ledgerId = intent.getStringExtra("ledger_id") ?: LedgerModeStore.ledgerIdFlow.value
                collabRepository.getSettlements(ledgerId).collect { settlements ->
                    (adapter.extra as ArrayList<CollabSettlement>).apply { clear(); addAll(settlements) }
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    fun revokeSettlement(settlement: CollabSettlement) {
        lifecycleScope.launch {
            val ledgerId = intent.getStringExtra("ledger_id") ?: LedgerModeStore.ledgerIdFlow.value
            // The toast appears only after this suspend call returns.
            collabRepository.revokeSettlement(ledgerId, settlement.id)
            Toast.makeText(this@SettlementHistoryActivity, "已撤销", Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        /**
         * One shared formatter with the year-month-day hour:minute pattern in the Chinese locale.
         */
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
    }
}
