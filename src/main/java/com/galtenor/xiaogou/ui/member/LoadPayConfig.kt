/*
 * Rebuilds the row of membership purchase tiles and the payment-channel label. A failed config
 * fetch leaves payConfig null instead of throwing. The tiles are still drawn from getPayCatalog(),
 * and the label then shows a placeholder. Tapping a tile passes its item to onPayItemSelected.
 */
package com.galtenor.xiaogou.ui.member

import android.annotation.SuppressLint
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.galtenor.xiaogou.R

@SuppressLint("SetTextI18n")
internal suspend fun MemberCenterActivity.loadPayConfig() {
  payConfig = runCatching { memberRepo.getPayConfig() }.getOrNull()
  // The container is emptied first so that repeated calls don't stack duplicate tiles.
  binding.payCatalogContainer.removeAllViews()
  // This is 8dp converted to pixels, used as the gap between tiles.
  val margin = (8 * resources.displayMetrics.density).toInt()
  getPayCatalog().forEachIndexed { index, item ->
    val tile = layoutInflater.inflate(R.layout.item_member_tile, binding.payCatalogContainer, false)
    // Every child view of the tile is required, as with a generated view binding
    val tileBadge = tile.findViewById<TextView>(R.id.tileBadge)
      ?: throw NullPointerException("Missing required view with ID: " + tile.resources.getResourceName(R.id.tileBadge))
    val tileDesc = tile.findViewById<TextView>(R.id.tileDesc)
      ?: throw NullPointerException("Missing required view with ID: " + tile.resources.getResourceName(R.id.tileDesc))
    val tileTitle = tile.findViewById<TextView>(R.id.tileTitle)
      ?: throw NullPointerException("Missing required view with ID: " + tile.resources.getResourceName(R.id.tileTitle))
    val tilePrice = tile.findViewById<TextView>(R.id.tilePrice)
      ?: throw NullPointerException("Missing required view with ID: " + tile.resources.getResourceName(R.id.tilePrice))
    val tileRoot = tile as LinearLayout
    tileTitle.text = item.name
    tileDesc.text = item.desc
    // Trailing zeros and then a dangling point are stripped, so "29.90" shows as 29.9 and "30.00"
    // as 30. An amount of "0" trims to empty, and ifBlank turns that back into 0.
    tilePrice.text = "¥${item.amountYuan.trimEnd('0').trimEnd('.').ifBlank { "0" }}"
    // Only the plan value "yearly" gets the badge and the highlighted background.
    val isYearly = item.plan == "yearly"
    tileBadge.visibility = if (isYearly) View.VISIBLE else View.GONE
    tileRoot.setBackgroundResource(
      if (isYearly) R.drawable.bg_member_tile_active else R.drawable.bg_member_tile_normal
    )
    (tileRoot.layoutParams as? LinearLayout.LayoutParams)?.marginStart = if (index == 0) 0 else margin
    tileRoot.setOnClickListener { onPayItemSelected(item) }
    binding.payCatalogContainer.addView(tileRoot)
  }
  // The tiles don't need payConfig, which is why this early return comes only after they are
  // built.
  if (payConfig == null) {
    binding.payChannelText.text = "支付配置加载中"
    return
  }
  val enabledChannels = getAvailablePayChannels()
  // A missing channel key counts as disabled, because only an explicit true matches.
  val hasWechat = enabledChannels["wechat"] == true
  val hasAlipay = enabledChannels["alipay"] == true
  binding.payChannelText.text = when {
    hasWechat && hasAlipay -> "微信 / 支付宝"
    hasWechat -> "仅微信支付"
    hasAlipay -> "仅支付宝"
    else -> "支付通道待配置"
  }
}
