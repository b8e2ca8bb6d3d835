/*
 * Shows the detail screen for one shared ledger. It reads the ledger id from the launching intent,
 * then loads the ledger through CollabRepository to fill in the name, the toolbar, the cover color
 * and the action buttons that depend on role. The member list comes from observeLedger as
 * LiveData: each emission replaces members and is filtered again with the current search text.
 * myRole, monthlyBudget and ledgerName are cached from that first fetch and read later by dialogs,
 * the invite sheet and the export file name. Each action opens a dialog, then launches a suspend
 * helper on lifecycleScope that calls the repository and reports the result with a Toast.
 */
package com.galtenor.xiaogou.ui.collab

import base.BaseActivity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.data.collab.CollabMember
import com.galtenor.xiaogou.data.collab.CollabRepository
import com.galtenor.xiaogou.data.collab.CollabStateLoading
import com.galtenor.xiaogou.data.collab.Failed
import com.galtenor.xiaogou.data.collab.LedgerModeStore
import com.galtenor.xiaogou.ui.add.AddRecordActivity
import com.galtenor.xiaogou.util.AppUtils
import com.google.android.gms.internal.mlkit_vision_common.f3
import com.galtenor.xiaogou.util.NetworkChangeCallback
import com.galtenor.xiaogou.util.NetworkLifecycleObserver
import com.galtenor.xiaogou.util.ThemeManager
import com.galtenor.xiaogou.util.TransactionCsv
import dagger.hilt.android.AndroidEntryPoint
import app.databinding.ActivityLedgerDetailBinding
import javax.inject.Inject
import kotlin.math.roundToInt
import kotlinx.coroutines.launch

@AndroidEntryPoint
class LedgerDetailActivity : BaseActivity(9) {

    lateinit var binding: ActivityLedgerDetailBinding
    lateinit var ledgerId: String
    /**
     * Holds "member" until fetchLedger returns, so before loading finishes the leave button treats
     * the user as a non-owner.
     */
    private var myRole = "member"
    /**
     * The budget dialog pre-fills this only when it is positive, and applyBudget changes it only
     * after the repository returns no error.
     */
    var monthlyBudget = 0.0
    /**
     * Stays empty until the ledger is fetched; the invite sheet and the suggested CSV file name
     * both read it.
     */
    var ledgerName = ""

    @Inject
    lateinit var collabRepository: CollabRepository
    /**
     * Created inside the fetch coroutine, so it is never built if fetchLedger returns null;
     * filterMembers uses a safe call on it.
     */
    var membersAdapter: CollabMemberLogAdapter? = null
    /**
     * Holds the full, unfiltered list from the latest observeLedger emission. filterMembers always
     * starts from this list, never from what the adapter shows, so clearing the search brings
     * every member back.
     */
    var members: List<CollabMember> = emptyList()

    // SAF：选择导出位置 -> 回调中写 CSV
    private val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { res ->
        if (res.resultCode == RESULT_OK) {
            // A cancelled picker or a missing Uri does nothing; otherwise the export runs as a
            // suspend call on lifecycleScope.
            res.data?.data?.let { uri ->
                lifecycleScope.launch { exportCollabBills(uri) }
            }
        }
    }

    val exportLauncher = registerForActivityResult(ActivityResultContracts.CreateDocument("text/csv")) {
        ActivityResultHandler(this, 0).onActivityResult(it)
    }

    /**
     * Preset hex strings used as the color picker's labels; the chosen string goes unchanged to
     * updateLedgerColor and Color.parseColor.
     */
    val coverColors = arrayOf(
        "#B0854F", "#C05B4D", "#4E8B8A", "#5B7FA6",
        "#5F8A6A", "#8577A8", "#C98A4B", "#6B5EA0"
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate and before inflation so the views pick up
        // its attributes.
        setTheme(ThemeManager.getThemeStyleRes(this))
        super.onCreate(savedInstanceState)
        binding = ActivityLedgerDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Without a ledger id nothing else can work, so the activity finishes and returns before
        // any listener or coroutine is set up.
        ledgerId = intent.getStringExtra("ledger_id") ?: run {
            finish()
            return
        }

        // 网络状态提示：随生命周期注册网络回调
        binding.includeLayout.apply {
            val appContext = applicationContext
            val connectivityManager = appContext.getSystemService(ConnectivityManager::class.java)
            // getSystemService can return null; then no network observer is added and the rest of
            // the screen still works.
            if (connectivityManager != null) {
                val callback = NetworkChangeCallback(root, appContext)
                val request = NetworkRequest.Builder()
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .build()
                lifecycle.addObserver(
                    NetworkLifecycleObserver(root, appContext, connectivityManager, request, callback)
                )
            }
        }

        AppUtils.bindCollabAutoSync(this, collabRepository, this)

        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.toolbar.title = getString(R.string.collab_title)

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        // 禁用 RecyclerView 自身的嵌套滚动
        binding.recyclerView.isNestedScrollingEnabled = false

        // The refresh runs in its own coroutine, alongside the fetch below, so the fetch does not
        // wait for it; later member changes still arrive through observeLedger.
        lifecycleScope.launch {
            collabRepository.refreshLedgerDetail(ledgerId)
        }

        lifecycleScope.launch {
            // If the ledger can't be fetched, this coroutine stops: buttons keep their layout
            // visibility, no adapter is attached and the search box is never wired.
            val ledger = collabRepository.fetchLedger(ledgerId) ?: return@launch
            myRole = ledger.myRole
            monthlyBudget = ledger.monthlyBudget
            ledgerName = ledger.name
            binding.nameView.text = ledger.name
            binding.toolbar.title = ledger.name

            // 尝试画封面色，画不好就保持默认图标背景
            try { applyCoverColor(ledger.color) } catch (_: Exception) {}

            // 设置按钮可见性：owner/admin 显示管理按钮，仅 owner 显示 D，owner 不显示 H
            val isOwner = ledger.myRole == "owner"
            val isAdmin = ledger.myRole == "admin"

            // Example: "admin" shows C, B, F, G and H but hides D; "owner" shows C, B, F, G and D
            // and hides H; any other role, such as "member" or "viewer", gets only H from this
            // group.
            binding.btnC.visibility = if (isOwner || isAdmin) View.VISIBLE else View.GONE
            binding.btnB.visibility = if (isOwner || isAdmin) View.VISIBLE else View.GONE
            binding.btnF.visibility = if (isOwner || isAdmin) View.VISIBLE else View.GONE
            binding.btnG.visibility = if (isOwner || isAdmin) View.VISIBLE else View.GONE
            binding.btnD.visibility = if (isOwner) View.VISIBLE else View.GONE
            binding.btnH.visibility = if (isOwner) View.GONE else View.VISIBLE

            // 初始化成员列表
            membersAdapter = CollabMemberLogAdapter(myRole, ledgerId, LedgerDetailCallback(this@LedgerDetailActivity, 0))
            // The adapter receives myRole as it is now; a later role change is not passed into it.
            binding.recyclerView.adapter = membersAdapter

            // The observer is tied to this activity's lifecycle. Each emission reruns the current
            // search text, so an active filter survives list updates.
            collabRepository.observeMembers(ledgerId).asLiveData().observe(this@LedgerDetailActivity) { membersList ->
                members = membersList
                filterMembers(binding.searchInput.text.toString())
            }

            // 搜索框过滤：监听输入变化，按名字或备注实时过滤成员列表
            binding.searchInput.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {}
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Filtering runs on every keystroke here; the other two callbacks are
                    // intentionally empty.
                    filterMembers(s?.toString() ?: "")
                }
            })
        }

        // 点击名称 → 改名
        binding.nameView.setOnClickListener {
            // The field starts with the current title fully selected, so typing replaces it.
            val input = EditText(this).apply {
                setText(binding.nameView.text)
                selectAll()
            }
            // Converts 20dp of padding to pixels; for example, density 2.75 gives 55px.
            val p = (20 * resources.displayMetrics.density).roundToInt()
            input.setPadding(p, p, p, p)

            MaterialAlertDialogBuilder(this)
                .setTitle("重命名")
                .setView(input)
                .setPositiveButton("确定") { _, _ ->
                    val name = input.text.toString().trim()
                    // A blank name closes the dialog without calling the repository.
                    if (name.isEmpty()) return@setPositiveButton
                    lifecycleScope.launch {
                        renameLedgerAndUpdate(name)
                    }
                }
                .setNegativeButton("取消", null)
                .show()
        }

        // D: 解散账本（仅创建者）
        binding.btnD.setOnClickListener {
            MaterialAlertDialogBuilder(this)
                .setTitle("解散账本")
                .setMessage("确定要解散这个账本吗？所有成员都会被移出，所有记录将被删除，无法恢复。")
                .setPositiveButton("解散") { _, _ ->
                    lifecycleScope.launch {
                        dissolveLedgerAndExit()
                    }
                }
                .setNegativeButton("取消", null)
                .show()
        }

        // C: 生成邀请码（owner/admin）
        binding.btnC.setOnClickListener {
            // Every invite code is requested with a limit of 50 uses.
            val maxUses = 50
            lifecycleScope.launch {
                generateInviteCode(maxUses)
            }
        }

        // B: 编辑预算
        binding.btnB.setOnClickListener {
            showBudgetDialog()
        }

        // F: 成员备注
        binding.btnF.setOnClickListener {
            startActivity(
                Intent(this, CollabMemberRemarkActivity::class.java)
                    .putExtra("ledger_id", ledgerId)
            )
        }

        // G: 修改封面色
        binding.btnG.setOnClickListener {
            showColorPickerDialog()
        }

        // E: 直接添加记录
        binding.btnE.setOnClickListener {
            startActivity(
                Intent(this, AddRecordActivity::class.java).apply {
                    putExtra("ledger_id", ledgerId)
                }
            )
        }

        // K: 导出 CSV（SAF，用户选择导出位置）
        binding.btnK.setOnClickListener {
            // ACTION_CREATE_DOCUMENT lets the user choose where to save. The result comes back to
            // resultLauncher, which does the actual export.
            val intent = Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                type = "text/csv"
                putExtra(Intent.EXTRA_TITLE, "${ledgerName}_记录.csv")
            }
            resultLauncher.launch(intent)
        }

        // J: 移除成员
        binding.btnJ.setOnClickListener {
            showMemberPickerForRemove()
        }

        // I: 退出账本（owner 不可退出）
        binding.btnI.setOnClickListener {
            // This check uses the cached role; leaveLedgerAndExit also handles an IS_OWNER result
            // coming back from the repository.
            if (myRole == "owner") {
                Toast.makeText(this, "创建者不能退出账本，请先解散", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            MaterialAlertDialogBuilder(this)
                .setTitle("退出账本")
                .setMessage("确定要退出此账本吗？退出后将无法再查看此账本的记录。")
                .setPositiveButton("退出") { _, _ ->
                    lifecycleScope.launch {
                        leaveLedgerAndExit()
                    }
                }
                .setNegativeButton("取消", null)
                .show()
        }

        // H: 移除成员
        binding.btnH.setOnClickListener {
            showMemberPickerForRemove()
        }
        binding.btnRank.setOnClickListener(LedgerDetailClickListener(this, 3))
        binding.btnInvites.setOnClickListener(LedgerDetailClickListener(this, 9))
        binding.btnSettle.setOnClickListener(LedgerDetailClickListener(this, 11))
        binding.btnLog.setOnClickListener(LedgerDetailClickListener(this, 12))
    }

    /**
     * Reuses the cover view's existing GradientDrawable so its shape is kept, and builds a new one
     * with 4dp corners only when the background is some other drawable type. Color.parseColor
     * throws on a malformed hex string.
     */
    fun applyCoverColor(hex: String) {
        val dp = resources.displayMetrics.density
        val radius = 4 * dp
        val bg = binding.coverView.background as? GradientDrawable
            ?: GradientDrawable().apply { cornerRadius = radius }
        bg.setColor(Color.parseColor(hex))
        binding.coverView.background = bg
    }

    /** 成员操作菜单：根据角色动态显示可用操作 */
    fun showMemberActions(member: CollabMember) {
        // Example: an admin opening a "viewer" row gets 设置备注名, 设为成员 and 移除成员. An owner opening an
        // "admin" row gets the remark item, transfer, 设为成员, 设为访客 and remove. Rows for yourself or
        // for the owner only ever offer the remark item.
        val isOwner = myRole == "owner"
        val isAdmin = myRole == "admin"
        // Self is detected by comparing against LedgerModeStore.userId.
        val isSelf = member.userId == LedgerModeStore.userId

        val items = mutableListOf<Pair<String, () -> Unit>>()

        // 设置备注名（所有角色可用）
        items.add("设置备注名" to { showRemarkDialog(member) })

        // 以下操作不对自己、不对创建者生效
        if (!isSelf && member.role != "owner") {
            if (isOwner) {
                // 创建者：全部操作可用
                items.add("转让所有权" to { confirmTransfer(member) })
                if (member.role != "admin") items.add("设为管理员" to { setRole(member.userId, "admin") })
                if (member.role != "member") items.add("设为成员" to { setRole(member.userId, "member") })
                if (member.role != "viewer") items.add("设为访客" to { setRole(member.userId, "viewer") })
                items.add("移除成员" to { confirmRemove(member) })
            } else if (isAdmin && (member.role == "member" || member.role == "viewer")) {
                // 管理员：仅对 member/viewer 可操作，不能动 admin，不能转让
                if (member.role != "member") items.add("设为成员" to { setRole(member.userId, "member") })
                if (member.role != "viewer") items.add("设为访客" to { setRole(member.userId, "viewer") })
                items.add("移除成员" to { confirmRemove(member) })
            }
        }

        // Labels and actions share indexes in items, so the clicked index i runs the matching
        // lambda.
        val labels = items.map { it.first }.toTypedArray()
        MaterialAlertDialogBuilder(this).apply {
            setTitle(AppUtils.getMemberDisplayName(this@LedgerDetailActivity, ledgerId, member.userId, member.userName))
            setItems(labels) { _, i -> items[i].second() }
            show()
        }
    }

    /** 移除成员前查询名下账单数量：0笔可直接移除，>0笔提供"保留账单"/"全部删除"两种选择 */
    fun confirmRemove(member: CollabMember) {
        // A local copy of the ledger id is captured for the dialogs and the count query below.
        val ledgerId = ledgerId
        val displayName = AppUtils.getMemberDisplayName(this, ledgerId, member.userId, member.userName)

        lifecycleScope.launch {
            // The bill count, read through the repository's billDao, decides which dialog appears.
            // With one or more bills, deleting them needs a second confirmation.
            val billCount = collabRepository.billDao.countBillsByCreator(ledgerId, member.userId)
            if (billCount > 0) {
                MaterialAlertDialogBuilder(this@LedgerDetailActivity).apply {
                    setTitle("移除成员")
                    setMessage("成员「${displayName}」在本账本中还有 ${billCount} 笔账单记录。\n\n移除后该成员将无法再访问此账本。请选择其历史账单的处理方式：")
                    setPositiveButton("删除其全部账单并移除") { _, _ ->
                        MaterialAlertDialogBuilder(this@LedgerDetailActivity).apply {
                            setTitle("再次确认")
                            setMessage("将同时删除「${displayName}」创建的 ${billCount} 笔账单，删除后所有成员都不可恢复，确定继续吗？")
                            setPositiveButton("确定删除") { _, _ -> doRemove(member, true) }
                            setNegativeButton("取消", null)
                            show()
                        }
                    }
                    setNeutralButton("保留账单并移除") { _, _ -> doRemove(member, false) }
                    setNegativeButton("取消", null)
                    // Back presses and outside taps can't dismiss this dialog; only its three
                    // buttons close it.
                    setCancelable(false)
                    show()
                }
            } else {
                MaterialAlertDialogBuilder(this@LedgerDetailActivity).apply {
                    setTitle("移除成员")
                    setMessage("确定移除 $displayName？该成员将无法再访问此账本。")
                    setPositiveButton("确定移除") { _, _ -> doRemove(member, false) }
                    setNegativeButton("取消", null)
                    show()
                }
            }
        }
    }

    /** 执行移除成员 */
    fun doRemove(member: CollabMember, deleteBills: Boolean) {
        lifecycleScope.launch {
            when (val result = collabRepository.removeMember(ledgerId, member.userId, deleteBills)) {
                is CollabStateLoading -> Toast.makeText(this@LedgerDetailActivity, "已移除", Toast.LENGTH_SHORT).show()
                is Failed -> Toast.makeText(this@LedgerDetailActivity, "移除失败：${result.message}", Toast.LENGTH_LONG).show()
            }
        }
    }

    /** 在列表中按名字或备注搜索成员 */
    fun filterMembers(query: String) {
        // Matching ignores case and checks the userName or this member's locally stored remark.
        // For example, "ming" matches userName "XiaoMing" or a remark containing "Ming". A blank
        // query shows everyone.
        val q = query.trim()
        // Remarks are read from the member_remarks preferences under remark_<ledgerId>_<userId>,
        // the same key that showRemarkDialog writes.
        val pref = getSharedPreferences("member_remarks", MODE_PRIVATE)
        val filtered = if (q.isEmpty()) members else members.filter { m ->
            // 匹配真名、备注名
            m.userName.contains(q, ignoreCase = true) ||
            (pref.getString("remark_${ledgerId}_${m.userId}", null)
                ?.contains(q, ignoreCase = true) == true)
        }
        membersAdapter?.submitList(filtered)
    }

    /** 提示在成员列表中选择要移除的成员 */
    private fun showMemberPickerForRemove() {
        MaterialAlertDialogBuilder(this).apply {
            setTitle("移除成员")
            setMessage("请在成员列表中找到要移除的成员，点击后选择\"移除成员\"操作。")
            setPositiveButton("知道了", null)
            show()
        }
    }

    /** 对指定成员设置角色 */
    fun setRole(targetUserId: String, role: String) {
        lifecycleScope.launch {
            collabRepository.updateMemberRole(ledgerId, targetUserId, role)
            Toast.makeText(this@LedgerDetailActivity, "角色已更新", Toast.LENGTH_SHORT).show()
        }
    }

    /** 转让所有权（已是 admin 则直接转让，否则先提升为 admin 再转让） */
    private fun confirmTransfer(member: CollabMember) {
        MaterialAlertDialogBuilder(this).apply {
            setTitle("转让所有权")
            setMessage("确定将所有权转让给 ${member.userName}？转让后您将变为管理员。")
            setPositiveButton("确认转让") { _, _ ->
                lifecycleScope.launch {
                    // 非 admin 成员先提升为 admin，再转让所有权
                    if (member.role != "admin") {
                        collabRepository.updateMemberRole(ledgerId, member.userId, "admin")
                    }
                    // Promotion and transfer run in order inside one coroutine. The screen then
                    // closes, because the cached myRole and button visibility no longer match the
                    // user's new role.
                    collabRepository.transferOwner(ledgerId, member.userId)
                    Toast.makeText(this@LedgerDetailActivity, "已转让所有权", Toast.LENGTH_SHORT).show()
                    finish()
                }
            }
            setNegativeButton("取消", null)
            show()
        }
    }

    /** 设置当前用户对目标成员的备注名，留空则清除 */
    private fun showRemarkDialog(member: CollabMember) {
        // Remarks are kept only in this device's private preferences, keyed by ledger and member
        // id, so the same user can have a different remark in each ledger.
        val shared = getSharedPreferences("member_remarks", MODE_PRIVATE)
        val key = "remark_${ledgerId}_${member.userId}"
        val currentRemark = shared.getString(key, null)

        val input = EditText(this).apply {
            // With no stored remark, the field starts empty.
            setText(currentRemark)
            selectAll()
            hint = "例如：小明(阿强) 或 阿强"
        }
        val p = (20 * resources.displayMetrics.density).roundToInt()
        input.setPadding(p, p, p, p)

        MaterialAlertDialogBuilder(this).apply {
            setTitle("设置会话备注")
            setMessage("ID：${member.userId}\n留空则清除备注")
            setView(input)
            setPositiveButton("保存") { _, _ ->
                val remark = input.text.toString().trim()
                // Blank text removes the key instead of storing an empty string, so filterMembers
                // stops matching on it.
                if (remark.isEmpty()) {
                    shared.edit().remove(key).apply()
                    Toast.makeText(this@LedgerDetailActivity, "已清除备注", Toast.LENGTH_SHORT).show()
                } else {
                    shared.edit().putString(key, remark).apply()
                    Toast.makeText(this@LedgerDetailActivity, "备注已保存", Toast.LENGTH_SHORT).show()
                }
            }
            setNegativeButton("取消", null)
            show()
        }
    }

    /** 编辑月度预算，0 或留空表示清除 */
    private fun showBudgetDialog() {
        val input = EditText(this).apply {
            // Decimal keypad. Text that does not parse, such as ".", becomes 0.0, which
            // applyBudget treats as clearing the budget.
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            // Only a positive budget is pre-filled, so a cleared budget shows an empty field.
            if (monthlyBudget > 0) setText(monthlyBudget.toString())
        }
        val p = (20 * resources.displayMetrics.density).roundToInt()
        input.setPadding(p, p, p, p)

        MaterialAlertDialogBuilder(this)
            .setTitle("月度预算")
            .setView(input)
            .setPositiveButton("确定") { _, _ ->
                val value = input.text.toString().trim().toDoubleOrNull() ?: 0.0
                lifecycleScope.launch {
                    applyBudget(value)
                }
            }
            .setNegativeButton("取消", null)
            .show()
    }

    /** 从预设封面色中选择 */
    private fun showColorPickerDialog() {
        MaterialAlertDialogBuilder(this)
            .setTitle("封面颜色")
            .setItems(coverColors) { _, which ->
                val color = coverColors[which]
                lifecycleScope.launch {
                    applyColor(color)
                }
            }
            .setNegativeButton("取消", null)
            .show()
    }

    /** 生成邀请码并显示 */
    suspend fun generateInviteCode(maxUses: Int) {
        // There are three outcomes: an exception shows its own message or a fallback, null means
        // no permission, and a code opens InviteCodeSheet.
        val code = try {
            collabRepository.generateInviteCode(ledgerId, maxUses)
        } catch (e: Exception) {
            Toast.makeText(this, e.message ?: "邀请码生成失败，请稍后再试", Toast.LENGTH_LONG).show()
            return
        }
        if (code != null) {
            // The sheet is shown under the tag invite_code with an empty callback.
            InviteCodeSheet(ledgerId, ledgerName, code) {}.show(supportFragmentManager, "invite_code")
        } else {
            Toast.makeText(this, "无权限生成邀请码", Toast.LENGTH_SHORT).show()
        }
    }

    /** 从 Room 读出账本全部记录，用 TransactionCsv 生成 CSV 写入用户选的 Uri */
    suspend fun exportCollabBills(uri: Uri) {
        try {
            // An empty ledger returns before anything is written, so the document the picker
            // created is left unwritten.
            val bills = collabRepository.billDao.getBillsByLedger(ledgerId)
            if (bills.isEmpty()) {
                Toast.makeText(this, "暂无账单可导出", Toast.LENGTH_SHORT).show()
                return
            }
            val records = bills.mapTo(ArrayList()) { f3.a(it) }
            val csv = TransactionCsv.buildRecordsCsv(records)
            // use closes the stream after writing, even when write throws. toByteArray uses the
            // default charset, which is UTF-8 on Android.
            contentResolver.openOutputStream(uri)?.use { it.write(csv.toByteArray()) }
            // The count is the number of bills read; 12 bills gives 导出成功（12笔）.
            Toast.makeText(this, "导出成功（${bills.size}笔）", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            Toast.makeText(this, "导出失败：${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    private suspend fun applyBudget(input: Double) {
        // A null return means success. Any other value is shown as-is as the message, and the
        // cached budget stays unchanged.
        val error = collabRepository.setLedgerBudget(ledgerId, input)
        if (error == null) {
            monthlyBudget = input
            // Example: 1200.5 is shown as ¥1200.50, while 0 shows the cleared message.
            Toast.makeText(this, if (input > 0) "预算已设为 ¥${"%.2f".format(input)}，已同步给全体成员" else "已清除预算", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show()
        }
    }

    private suspend fun applyColor(hex: String) {
        // The cover is redrawn locally right after the repository call, without fetching the
        // ledger again.
        collabRepository.updateLedgerColor(ledgerId, hex)
        applyCoverColor(hex)
        Toast.makeText(this, "封面色已更新", Toast.LENGTH_SHORT).show()
    }

    private suspend fun dissolveLedgerAndExit() {
        // Unpinning and finishing happen only after dissolveLedger returns.
        collabRepository.dissolveLedger(ledgerId)
        LedgerModeStore.unpinLedger(ledgerId)
        Toast.makeText(this, "账本已解散", Toast.LENGTH_SHORT).show()
        finish()
    }

    suspend fun leaveLedgerAndExit() {
        val result = collabRepository.leaveLedger(ledgerId)
        when (result) {
            // Only OK unpins the ledger and closes the screen; IS_OWNER and every other result
            // keep the user here.
            CollabRepository.LeaveResult.OK -> {
                LedgerModeStore.unpinLedger(ledgerId)
                Toast.makeText(this, "已退出账本", Toast.LENGTH_SHORT).show()
                finish()
            }
            CollabRepository.LeaveResult.IS_OWNER ->
                Toast.makeText(this, "创建者需先转让所有权后才能退出", Toast.LENGTH_LONG).show()
            else -> Toast.makeText(this, "退出失败", Toast.LENGTH_SHORT).show()
        }
    }

    private suspend fun renameLedgerAndUpdate(name: String) {
        // The title views and ledgerName change only after renameLedger returns.
        collabRepository.renameLedger(ledgerId, name)
        ledgerName = name
        binding.nameView.text = name
        binding.toolbar.title = name
    }

}
