/*
 * One account's statement ("account_id" extra): balance, the month's income, expense and net, and
 * its records and transfers grouped by day. The arrows step through months up to the current one;
 * a transfer row offers deletion, a record row opens its detail, and the add button starts a record
 * for this account.
 */
package com.galtenor.xiaogou.ui.capital

import base.BaseActivity
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.lifecycle.map
import androidx.recyclerview.widget.LinearLayoutManager
import com.galtenor.xiaogou.databinding.ActivityCapitalDetailBinding
import com.galtenor.xiaogou.util.ThemeManager
import dagger.hilt.android.AndroidEntryPoint
import java.text.DecimalFormat

@AndroidEntryPoint
class CapitalDetailActivity : BaseActivity(7) {

    lateinit var binding: ActivityCapitalDetailBinding
    val viewModel: CapitalDetailViewModel by viewModels()
    val amountFormat = DecimalFormat("#,##0.00")
    val adapter = CapitalFlowAdapter(CapitalDetailBinder(this, 4))

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(ThemeManager.getThemeStyleRes(this))
        super.onCreate(savedInstanceState)
        binding = ActivityCapitalDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ViewCompat.setOnApplyWindowInsetsListener(binding.layoutHeader, InsetsPaddingListener(this, 1))
        val accountId = intent.getLongExtra("account_id", 0L)
        viewModel.setAccountId(accountId)

        binding.flowRecycler.layoutManager = LinearLayoutManager(this)
        binding.flowRecycler.adapter = adapter
        binding.backButton.setOnClickListener(CapitalDetailClickListener(this, 0))
        binding.editButton.setOnClickListener(CapitalDetailClickListener(this, 1))
        binding.prevButton.setOnClickListener(CapitalDetailClickListener(this, 2))
        binding.nextButton.setOnClickListener(CapitalDetailClickListener(this, 3))
        binding.addButton.setOnClickListener(ActionClickListener(this, accountId, 0))

        viewModel.accountLiveData.observe(this) { CapitalDetailBinder(this, 0)(it) }
        viewModel.overviewLiveData.observe(this) { CapitalDetailBinder(this, 1)(it) }
        viewModel.balanceHistoryLiveData.observe(this) { CapitalDetailBinder(this, 2)(it) }
        viewModel.monthOffsetLiveData.map { it < 0 }.observe(this) { CapitalDetailBinder(this, 3)(it) }
    }
}
