/*
 * Lists the user's orders from MemberRepository in a RecyclerView and reloads them on every
 * resume, so orders paid or closed elsewhere show their current state. Tapping a row queries that
 * order's latest status. A paid order triggers a reload and a receipt dialog; any other order gets
 * a dialog offering to close it, and closing also reloads. All repository calls run in
 * lifecycleScope coroutines, so they are cancelled when the activity is destroyed.
 */
package com.galtenor.xiaogou.ui.member

import base.BaseActivity
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.galtenor.xiaogou.data.cloud.OrderItemData
import com.galtenor.xiaogou.data.member.MemberRepository
import com.galtenor.xiaogou.databinding.ActivityPaymentHistoryBinding
import com.galtenor.xiaogou.ui.collab.SettlementAdapter
import com.galtenor.xiaogou.util.ThemeManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * 交易记录页面 — 展示用户历史订单列表，支持关闭待支付订单。
 */
@AndroidEntryPoint
class PaymentHistoryActivity : BaseActivity(17) {

    @Inject lateinit var memberRepo: MemberRepository

    private lateinit var binding: ActivityPaymentHistoryBinding
    /**
     * Assigned in onCreate. loadOrders in onResume relies on it, which is safe because the
     * lifecycle always runs onCreate first.
     */
    private lateinit var adapter: SettlementAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is set before the layout is inflated so the inflated views pick it up.
        setTheme(ThemeManager.getThemeStyleRes(this))

        binding = ActivityPaymentHistoryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.setNavigationOnClickListener { finish() }

        // 复用 SettlementAdapter 渲染订单列表
        adapter = SettlementAdapter(emptyList(), ThemeOrderCallback(this, 0))
        binding.recycler.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        // Reloading here, rather than only in onCreate, refreshes the list after returning from
        // another screen.
        loadOrders()
    }

    private fun loadOrders() {
        lifecycleScope.launch {
            try {
                val resp = memberRepo.listOrders()
                // The whole list is replaced. No diff is computed, so every row is rebound.
                adapter.items = resp.orders
                adapter.notifyDataSetChanged()

                // Exactly one of the two views is shown: an empty result shows the text and hides
                // the list.
                binding.emptyText.isVisible = resp.orders.isEmpty()
                binding.recycler.isVisible = resp.orders.isNotEmpty()
            } catch (e: Exception) {
                // On failure only a toast appears, and the previously shown list stays as it was.
                Toast.makeText(this@PaymentHistoryActivity, "交易记录加载失败，请稍后重试", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * 查询订单最新状态：已支付则刷新列表并展示结果，否则弹出待支付提示，可取消订单。
     */
    internal fun syncPending(order: OrderItemData) {
        lifecycleScope.launch {
            // runCatching turns a failed query into null, so displayOrder falls back to the tapped
            // row's own data.
            val detail = runCatching {
                memberRepo.queryOrder(order.orderNo, null)
            }.getOrNull()?.order

            val displayOrder = detail ?: order

            // 如果订单已支付则直接提示
            if (detail != null && detail.status == "PAID") {
                Toast.makeText(this@PaymentHistoryActivity, "支付已到账", Toast.LENGTH_SHORT).show()
                // loadOrders starts its own coroutine, so the receipt dialog opens without waiting
                // for the reload.
                loadOrders()
                MemberDialogs.showReceiptDialog(this@PaymentHistoryActivity, memberRepo, detail.orderNo)
                return@launch
            }

            MaterialAlertDialogBuilder(this@PaymentHistoryActivity)
                .setTitle("待支付订单")
                .setMessage("${displayOrder.planName} · ¥${displayOrder.amountYuan}\n如已支付但状态未更新，可返回会员中心下拉重试或稍后再看。")
                .setPositiveButton("知道了", null)
                .setNegativeButton("取消订单") { _, _ ->
                    closeOrder(displayOrder.orderNo)
                }
                .show()
        }
    }

    internal fun closeOrder(orderNo: String) {
        lifecycleScope.launch {
            try {
                // If this throws, the success toast and the reload are skipped.
                memberRepo.closeOrder(orderNo)
                Toast.makeText(this@PaymentHistoryActivity, "订单已关闭", Toast.LENGTH_SHORT).show()
                loadOrders()
            } catch (e: Exception) {
                Toast.makeText(this@PaymentHistoryActivity, "关闭失败，请稍后重试", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
