/*
 * Capital overview: assets, liabilities and net worth with the six-month trend, one row per
 * account. Rows are dragged by their handle within their section; dropping saves the new order
 * (accounts.sortIndex). The buttons add an account, open the transfer sheet or go back.
 */
package com.galtenor.xiaogou.ui.capital

import base.BaseActivity
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galtenor.xiaogou.data.model.Account
import com.galtenor.xiaogou.databinding.ActivityCapitalBinding
import com.galtenor.xiaogou.util.ThemeManager
import dagger.hilt.android.AndroidEntryPoint
import java.text.DecimalFormat

@AndroidEntryPoint
class CapitalActivity : BaseActivity(6) {

    lateinit var binding: ActivityCapitalBinding
    val viewModel: CapitalViewModel by viewModels()
    val amountFormat = DecimalFormat("#,##0.00")
    lateinit var adapter: CapitalRowAdapter
    lateinit var touchHelper: ItemTouchHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(ThemeManager.getThemeStyleRes(this))
        super.onCreate(savedInstanceState)
        binding = ActivityCapitalBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ViewCompat.setOnApplyWindowInsetsListener(binding.layoutHeader, InsetsPaddingListener(this, 0))

        adapter = CapitalRowAdapter(CapitalActionHandler(this, 2), AccountAnchorHandler(this), CapitalActionHandler(this, 0))
        adapter.activeHandler = CapitalActionHandler(this, 3)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        touchHelper = ItemTouchHelper(ReorderCallback())
        touchHelper.attachToRecyclerView(binding.recyclerView)

        binding.btnBack.setOnClickListener(CapitalClickListener(this, 0))
        binding.btnAdd.setOnClickListener(CapitalClickListener(this, 1))
        binding.btnAddEmpty.setOnClickListener(CapitalClickListener(this, 2))
        binding.btnTransfer.setOnClickListener(CapitalClickListener(this, 3))
        viewModel.uiState.observe(this) { CapitalActionHandler(this, 1)(it) }
    }

    /** Null adds an account; an account opens its edit sheet. */
    fun showAccountEditSheet(account: Account?) {
        val sheet = AccountEditSheet()
        if (account != null) sheet.arguments = Bundle().apply { putSerializable("account_json", account) }
        sheet.show(supportFragmentManager, "AccountEditSheet")
    }

    /** Moves account rows within their own section and saves the order once the row is dropped. */
    inner class ReorderCallback : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
        override fun isLongPressDragEnabled() = false

        override fun onMove(rv: RecyclerView, from: RecyclerView.ViewHolder, to: RecyclerView.ViewHolder): Boolean {
            val rows = adapter.rows.toMutableList()
            val a = rows[from.bindingAdapterPosition] as? AccountRow ?: return false
            val b = rows[to.bindingAdapterPosition] as? AccountRow ?: return false
            if (a.liability != b.liability) return false
            rows.add(to.bindingAdapterPosition, rows.removeAt(from.bindingAdapterPosition))
            adapter.rows = rows
            adapter.notifyItemMoved(from.bindingAdapterPosition, to.bindingAdapterPosition)
            return true
        }

        override fun onSwiped(holder: RecyclerView.ViewHolder, direction: Int) {}

        override fun onSelectedChanged(holder: RecyclerView.ViewHolder?, actionState: Int) {
            super.onSelectedChanged(holder, actionState)
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) adapter.dragging = true
        }

        override fun clearView(rv: RecyclerView, holder: RecyclerView.ViewHolder) {
            super.clearView(rv, holder)
            adapter.dragging = false
            adapter.listener(adapter.rows.filterIsInstance<AccountRow>().map { it.account.id })
        }
    }
}
