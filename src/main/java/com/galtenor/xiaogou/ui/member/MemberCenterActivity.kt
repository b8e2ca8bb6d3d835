/*
 * Member centre: status and benefits from MemberRepository, the plan tiles and pay sheet, redeem
 * and friend codes, the referral card with its paged invite records, member themes and sounds.
 * The clicks go to MemberCenterActionListener and the other listeners of this package; the
 * coroutine bodies (refreshStatusBody, loadPayConfig, loadInviteRecordsPage ...) do the work.
 */
package com.galtenor.xiaogou.ui.member

import base.BaseActivity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.FilterDialogBinding
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.data.cloud.CreateOrderData
import com.galtenor.xiaogou.data.cloud.MemberPlans
import com.galtenor.xiaogou.data.cloud.MemberStatusData
import com.galtenor.xiaogou.data.cloud.PayCatalogItem
import com.galtenor.xiaogou.data.cloud.PayConfigData
import com.galtenor.xiaogou.data.cloud.isActiveAt
import com.galtenor.xiaogou.data.member.InviteLinkBuilder
import com.galtenor.xiaogou.data.member.MemberGate
import com.galtenor.xiaogou.data.member.MemberPaymentManager
import com.galtenor.xiaogou.data.member.MemberRepository
import com.galtenor.xiaogou.databinding.ActivityMemberCenterBinding
import com.galtenor.xiaogou.ui.collab.RecordAdapter
import com.galtenor.xiaogou.util.DropSoundPlayer
import com.galtenor.xiaogou.util.InviteMetrics
import com.galtenor.xiaogou.util.SoundSpec
import com.galtenor.xiaogou.util.ThemeManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.radiobutton.MaterialRadioButton
import dagger.hilt.android.AndroidEntryPoint
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint
class MemberCenterActivity : BaseActivity(16) {

    @Inject lateinit var memberRepo: MemberRepository
    @Inject lateinit var benefitGate: MemberGate
    @Inject lateinit var paymentManager: MemberPaymentManager

    lateinit var binding: ActivityMemberCenterBinding
    val inviteAdapter = RecordAdapter(ArrayList())
    val inviteVariant by lazy { InviteMetrics.getOrAssignVariant(this) }
    var payConfig: PayConfigData? = null
    var pendingOrderId: String? = null
    var pendingOrderNo: String? = null
    var progressDialog: Dialog? = null
    // Set once the login-expired dialog has been raised, so it shows at most once.
    var loadingFlag = false
    val pageSize = 20
    var pageIndex = 0
    var hasMore = true
    var isLoadingInvites = false
    val hasMoreInvites get() = hasMore

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(ThemeManager.getThemeStyleRes(this))
        super.onCreate(savedInstanceState)
        binding = ActivityMemberCenterBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.setNavigationOnClickListener(MemberCenterActionListener(this, 0))
        listOf(
            binding.btnInvite, binding.btnCopyCode, binding.btnCopyText, binding.btnCopyLink, binding.btnQr,
            binding.btnShare, binding.errorText, binding.btnEnterCode, binding.loadMoreText, binding.btnHistory,
            binding.btnRedeem,
        ).forEachIndexed { i, v -> v.setOnClickListener(MemberCenterActionListener(this, i + 1)) }
        binding.inviteList.layoutManager = LinearLayoutManager(this)
        binding.inviteList.adapter = inviteAdapter
        binding.scrollView.setOnScrollChangeListener(MemberScrollLoadListener(this))
        binding.refreshLayout.setOnRefreshListener {
            refreshStatus(force = true)
            refreshInvites(3)
        }
        binding.themeList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.themeList.adapter = ThemeListAdapter(
            ThemeManager.themes, ThemeManager.getSavedTheme(this), memberRepo.isActive(), ThemeOrderCallback(this, 1)
        )
        bindSoundOptions()

        memberRepo.currentStatus()?.let { bindMemberStatus(it) }
        lifecycleScope.launch { loadPayConfig() }
        refreshStatus(force = false)
        refreshInvites(3)
    }

    fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    fun getEnteredInviteCode(): String = binding.inviteCodeText.text.toString().trim()

    fun copyToClipboard(label: String, text: String) {
        (getSystemService(CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText(label, text))
    }

    fun buildInviteShareText(code: String): String =
        "一起来记账吧！填写我的好友推荐码 $code，新人礼 7 天 + 好友礼 7 天，共 14 天会员：" +
            InviteLinkBuilder.buildInviteUrl(code, null)

    fun formatDate(millis: Long): String = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(millis))

    fun formatDateTime(millis: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(millis))

    fun refreshStatus(force: Boolean) {
        lifecycleScope.launch { refreshStatusBody(force) }
    }

    /** 2 loads the next page of invite records; any other value reloads them from the first. */
    fun refreshInvites(tabIndex: Int) {
        if (isLoadingInvites) return
        isLoadingInvites = true
        val reset = tabIndex != 2
        if (reset) pageIndex = 0
        binding.errorText.visibility = View.GONE
        updateLoadMoreFooter()
        lifecycleScope.launch { loadInviteRecordsPage(reset) }
    }

    fun updateLoadMoreFooter() {
        binding.loadMoreText.visibility = if (hasMore) View.VISIBLE else View.GONE
        binding.loadMoreText.text = if (isLoadingInvites) "加载中…" else "加载更多"
    }

    fun bindMemberStatus(status: MemberStatusData) {
        val active = status.isActiveAt()
        binding.planText.text = MemberPlans.displayName(status.plan)
        binding.expiryText.text = when {
            status.isLifetime -> "永久有效"
            active -> "有效期至 ${formatDate(status.expiresAt)}"
            else -> "开通会员解锁全部会员权益"
        }
        val renew = active && status.plan in MemberPlans.PAID_PLANS
        binding.btnBuy.visibility = if (status.isLifetime) View.GONE else View.VISIBLE
        binding.btnBuy.text = if (renew) "续费" else "立即开通"
        binding.btnBuy.setOnClickListener(MemberPlanClickListener(this, renew, status))

        val b = status.benefits
        binding.benefitsContainer.removeAllViews()
        listOf(
            "云备份" to b.cloudBackup, "导出全部账单" to b.exportAllCsv, "导入 CSV" to b.importCsv,
            "自定义分类图标" to b.customCategoryIcon, "自定义分类颜色" to b.customCategoryColor,
            "高级统计" to b.advancedStats, "自定义图表" to b.customChart, "智能建议" to b.smartSuggestion,
            "主题皮肤" to b.themeSkin, "会员音效" to b.memberSound,
        ).forEach { (name, on) -> addBenefitRow(name, if (on) "已解锁" else "未解锁") }
        listOf(
            "个人账本" to b.maxPersonalLedgers, "资产账户" to b.maxAccounts, "预算" to b.maxBudgets,
            "周期记账" to b.maxRecurring, "协作账本" to b.maxCollabJoin,
        ).forEach { (name, max) -> addBenefitRow(name, "上限 $max") }

        if (status.inviteCode.isNotBlank()) {
            binding.inviteCodeText.text = status.inviteCode
        } else if (getEnteredInviteCode().isEmpty()) {
            lifecycleScope.launch {
                runCatching { memberRepo.generateInviteCode() }.getOrNull()?.let { binding.inviteCodeText.text = it }
            }
        }
    }

    private fun addBenefitRow(name: String, value: String) {
        binding.benefitsContainer.addView(TextView(this).apply { text = "$name：$value" })
    }

    fun getPayCatalog(): List<PayCatalogItem> = payConfig?.catalog.orEmpty()

    fun getAvailablePayChannels(): Map<String, Boolean> =
        payConfig?.channels.orEmpty().associate { it.channel to it.available }

    fun onPayItemSelected(item: PayCatalogItem) {
        showPayDialog(item.plan)
    }

    fun showPayDialog(plan: String) {
        val item = getPayCatalog().firstOrNull { it.plan == plan }
        if (item == null) {
            Toast.makeText(this, "支付配置加载中，请稍后重试", Toast.LENGTH_SHORT).show()
            lifecycleScope.launch { loadPayConfig() }
            return
        }
        val root = LayoutInflater.from(this).inflate(R.layout.sheet_pay, null) as LinearLayout
        val b = FilterDialogBinding(
            root, root.findViewById<MaterialButton>(R.id.btnConfirm), root.findViewById<MaterialRadioButton>(R.id.rbAlipay),
            root.findViewById<MaterialRadioButton>(R.id.rbWechat), root.findViewById<RadioGroup>(R.id.payChannelGroup),
            root.findViewById<TextView>(R.id.payPlanName), root.findViewById<TextView>(R.id.payPlanPrice),
            root.findViewById<TextView>(R.id.payPlanDesc), root.findViewById<TextView>(R.id.payHintText),
        )
        root.findViewById<TextView>(R.id.payPlanName).text = item.name
        root.findViewById<TextView>(R.id.payPlanPrice).text = "¥${item.amountYuan}"
        root.findViewById<TextView>(R.id.payPlanDesc).text = item.desc
        val channels = getAvailablePayChannels()
        b.rbWechat.visibility = if (channels["wechat"] == true) View.VISIBLE else View.GONE
        b.rbAlipay.visibility = if (channels["alipay"] == true) View.VISIBLE else View.GONE
        val sheet = BottomSheetDialog(this)
        sheet.setContentView(root)
        b.btnConfirm.setOnClickListener(PayClickListener(b, this, item, sheet, 0))
        sheet.show()
    }

    suspend fun startPay(plan: String, channel: String, sheet: BottomSheetDialog, sheetBinding: FilterDialogBinding) {
        StartPayCoroutine(this, plan, channel, sheet, sheetBinding).run()
    }

    fun showOrderFailure(sheetBinding: FilterDialogBinding, message: String) {
        sheetBinding.btnConfirm.isEnabled = true
        sheetBinding.btnConfirm.text = "立即支付"
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    fun showSandboxDialog(order: CreateOrderData) {
        AlertDialog.Builder(this)
            .setTitle("模拟支付")
            .setMessage("${order.planName} · ¥${order.amountYuan}\n订单号：${order.orderNo}")
            .setPositiveButton("模拟支付", OrderActionListener(this, order, 0))
            .setNegativeButton("取消", null)
            .show()
    }

    fun pollAndFinish(orderNo: String, orderToken: String) {
        progressDialog = AlertDialog.Builder(this).setMessage("正在确认支付结果…").setCancelable(false).show()
        lifecycleScope.launch { pollAndFinishBody(orderNo, orderToken) }
    }

    fun bindSoundOptions() {
        val selected = applicationContext.getSharedPreferences("app_settings", 0).getInt("record_sound_type", 0)
        binding.soundContainer.removeAllViews()
        DropSoundPlayer.soundEffects.forEach { s ->
            val option = SoundSpec(s.type, s.displayName, s.description, s.resId, s.loop)
            val row = LayoutInflater.from(this).inflate(R.layout.item_member_tile, binding.soundContainer, false)
            row.findViewById<TextView>(R.id.tileTitle).text = option.name
            row.findViewById<TextView>(R.id.tileDesc).text = option.desc
            row.findViewById<TextView>(R.id.tileBadge).text = if (option.type == selected) "✓" else if (option.memberOnly) "会员" else ""
            row.findViewById<TextView>(R.id.tilePrice).apply {
                text = "试听"
                setOnClickListener(RecordSoundSwitchListener(this@MemberCenterActivity, option, 1))
            }
            row.setOnClickListener(RecordSoundSwitchListener(this, option, 0))
            binding.soundContainer.addView(row)
        }
    }

    companion object {
        @JvmStatic
        fun refreshInvites(activity: MemberCenterActivity, tabIndex: Int) = activity.refreshInvites(tabIndex)
    }
}
