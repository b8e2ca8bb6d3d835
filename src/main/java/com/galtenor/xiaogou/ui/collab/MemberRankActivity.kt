/*
 * Shows how much each member of a ledger bore in one calendar month, with buttons to step between
 * months. monthOffset is the only navigation state, and every change plus each onResume calls
 * loadRanking. That method turns the offset into first and last day strings, fetches the ranking
 * from CollabRepository and feeds the total and the maximum to ShareRankAdapter. The list and the
 * empty message swap depending on whether the month's total is above zero.
 */
package com.galtenor.xiaogou.ui.collab

import base.BaseActivity
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.ActivityMemberRankBinding
import com.galtenor.xiaogou.data.collab.CollabRepository
import com.galtenor.xiaogou.data.collab.LedgerModeStore
import com.galtenor.xiaogou.util.ThemeManager
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject

@AndroidEntryPoint
class MemberRankActivity : BaseActivity(11) {

    @Inject lateinit var collabRepository: CollabRepository

    private lateinit var binding: ActivityMemberRankBinding
    private val rankAdapter = ShareRankAdapter()

    /**
     * Never goes above 0, because nextMonth only increments while the offset is negative.
     */
    var monthOffset = 0 // 0=本月，-1=上月...
    private val monthFormat = SimpleDateFormat("yyyy年M月", Locale.CHINA)
    /**
     * Locale.US keeps the digits in the date strings sent to the repository ASCII.
     */
    private val dayFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(ThemeManager.getThemeStyleRes(this))
        super.onCreate(savedInstanceState)
        binding = ActivityMemberRankBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.backButton.setOnClickListener { finish() }
        binding.rankList.layoutManager = LinearLayoutManager(this)
        binding.rankList.adapter = rankAdapter

        binding.prevMonth.setOnClickListener { monthOffset--; loadRanking() }
        // At the current month the button stays clickable but does nothing; loadRanking only dims
        // it.
        binding.nextMonth.setOnClickListener { if (monthOffset < 0) { monthOffset++; loadRanking() } }
    }

    override fun onResume() {
        super.onResume()
        loadRanking()
    }

    fun loadRanking() {
        // 计算月份日期范围
        val cal = Calendar.getInstance().apply { add(Calendar.MONTH, monthOffset); set(Calendar.DAY_OF_MONTH, 1) }
        val startDate = dayFormat.format(cal.time)
        // getActualMaximum gives the month's last day, 28 to 31, so a 30-day month ends on day 30.
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH))
        val endDate = dayFormat.format(cal.time)

        // 显示月份标签
        val firstCal = Calendar.getInstance().apply { add(Calendar.MONTH, monthOffset) }
        binding.monthText.text = monthFormat.format(firstCal.time)
        binding.nextMonth.alpha = if (monthOffset >= 0) 0.35f else 1f

        lifecycleScope.launch {
            // Without a ledger_id extra, the ledger currently held by LedgerModeStore is used.
            val ledgerId = intent.getStringExtra("ledger_id") ?: LedgerModeStore.ledgerIdFlow.value
            val ranking = collabRepository.getMemberRanking(ledgerId, startDate, endDate)

            // 合计
            val total = ranking.sumOf { it.borne }
            binding.totalText.text = "¥%.2f".format(total)

            // 更新列表
            rankAdapter.items.clear()
            rankAdapter.items.addAll(ranking)
            rankAdapter.totalAmount = total
            // maxShare = ranking 中的最大 borne
            rankAdapter.maxShare = ranking.maxOfOrNull { it.borne } ?: 0.0
            rankAdapter.notifyDataSetChanged()

            // The small threshold treats a rounding residue as no data, rather than comparing a
            // Double to exactly zero.
            val hasData = total > 0.001
            binding.emptyText.visibility = if (hasData) View.GONE else View.VISIBLE
            binding.rankList.visibility = if (hasData) View.VISIBLE else View.GONE
        }
    }
}
