/*
 * Builds the "mine" tab screen, which shows summary values (category count, active recurring
 * rules, current year, ledger name, total saved, invite badge) and links its rows to other screens
 * through navigation actions. onViewCreated sets static texts and click listeners once for each
 * view, while onResume refreshes the counts every time the fragment comes back to the foreground.
 * Async lookups (ledger fetch, saving goals, member status, update check) run in the view
 * lifecycle's scope, so they are cancelled when the view is destroyed. The shared state is
 * _binding, which is non-null only between onCreateView and onDestroyView.
 */
package com.galtenor.xiaogou.ui.mine

import android.content.Context
import base.BaseFragment
import com.galtenor.xiaogou.XiaogouAppComponent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.data.collab.CollabRepository
import com.galtenor.xiaogou.data.collab.LedgerModeManager
import com.galtenor.xiaogou.data.collab.LedgerModeStore
import com.galtenor.xiaogou.data.member.MemberRepository
import com.galtenor.xiaogou.data.repository.SavingGoalRepository
import app.databinding.FragmentMineBinding
import com.galtenor.xiaogou.util.AppUtils
import com.galtenor.xiaogou.util.CategoryLabels
import com.galtenor.xiaogou.util.ThemeManager
import com.galtenor.xiaogou.util.update.UpdateChecker
import com.google.android.gms.internal.mlkit_vision_common.s3
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import java.util.Calendar
import java.util.Locale

@AndroidEntryPoint
class MineFragment : BaseFragment() {

    override fun inject(app: XiaogouAppComponent) {
        collabRepository = app.collabRepositoryProvider.get()
        savingGoalRepository = app.savingGoalRepositoryProvider.get()
        memberRepository = app.memberRepositoryProvider.get()
    }

    /**
     * Used here only for its context, to read the "settings" preferences.
     */
    val viewModel: MineViewModel by viewModels()

    private var _binding: FragmentMineBinding? = null
    /**
     * Throws outside the onCreateView to onDestroyView window, which is why coroutines re-check
     * _binding after suspending.
     */
    val binding get() = _binding!!

    @Inject lateinit var collabRepository: CollabRepository
    @Inject lateinit var savingGoalRepository: SavingGoalRepository
    @Inject lateinit var memberRepository: MemberRepository

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentMineBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The status bar is reset while the activity is still reachable, and _binding is cleared last
     * so the destroyed view can be released.
     */
    override fun onDestroyView() {
        setupStatusBar()
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        setupStatusBar()

        // The total sums visible expense and income categories, so 12 expense plus 5 income shows
        // "17 个分类".
        val expenseCount = CategoryLabels.getVisibleCategories("expense").size
        val incomeCount = CategoryLabels.getVisibleCategories("income").size
        binding.tvCategoryValue.text = "${expenseCount + incomeCount} 个分类"

        val rules = AppUtils.loadRecurringRules(requireContext())
        // Only enabled rules count, and zero shows "未设置".
        val activeCount = rules.count { it.enabled }
        binding.tvRecurringValue.text = if (activeCount > 0) "$activeCount 条进行中" else "未设置"
        binding.tvEnabledValue.text = "已开启"
        binding.tvYearValue.text = Calendar.getInstance().get(Calendar.YEAR).toString()

        // Personal mode shows the stored personal name, or the ledger_personal string when that
        // name is blank. Other modes fetch the ledger's name by id and show a dash when the id is
        // blank or the fetch returns null.
        if (LedgerModeStore.modeFlow.value == LedgerModeManager.Mode.PERSONAL) {
            binding.tvLedgerValue.text = LedgerModeStore.personalNameFlow.value.ifBlank { getString(R.string.ledger_personal) }
        } else {
            val ledgerId = LedgerModeStore.ledgerIdFlow.value
            if (ledgerId.isBlank()) {
                binding.tvLedgerValue.text = "—"
            } else {
                viewLifecycleOwner.lifecycleScope.launch {
                    val ledger = collabRepository.fetchLedger(ledgerId)
                    // Guard against fragment/binding being torn down during the suspend.
                    _binding?.tvLedgerValue?.text = ledger?.name ?: "—"
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch { updateWishValue() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A missing or empty nickname leaves the layout's default text in place.
        val nick = viewModel.context.getSharedPreferences("settings", Context.MODE_PRIVATE)
            .getString("nickname", null) ?: ""
        if (nick.isNotEmpty()) binding.tvNickname.text = nick

        binding.tvAppName.text = getString(R.string.app_name)
        binding.tvVersion.text = "v2.9.3"

        binding.ivCheckUpdate.setOnClickListener {  // manual update check
            viewLifecycleOwner.lifecycleScope.launch { checkUpdateManually() }
        }

        binding.cardBudget.setOnClickListener { findNavController().navigate(R.id.action_mine_to_budget) }
        binding.layoutRecurring.setOnClickListener { findNavController().navigate(R.id.action_mine_to_recurring) }
        binding.layoutCloudSync.setOnClickListener { findNavController().navigate(R.id.action_mine_to_cloudSync) }
        binding.layoutSavings.setOnClickListener { findNavController().navigate(R.id.action_mine_to_savings) }
        binding.layoutLedger.setOnClickListener { findNavController().navigate(R.id.action_mine_to_ledger) }

        binding.layoutCategoryManage.setOnClickListener { findNavController().navigate(R.id.action_mine_to_categoryManage) }
        binding.layoutDataExport.setOnClickListener { findNavController().navigate(R.id.action_mine_to_dataExport) }
        binding.layoutTheme.setOnClickListener { findNavController().navigate(R.id.action_mine_to_theme) }
        binding.layoutMemberCenter.setOnClickListener { findNavController().navigate(R.id.action_mine_to_memberCenter) }

        binding.layoutStats.setOnClickListener { findNavController().navigate(R.id.action_mine_to_stats) }
        binding.tvNickname.setOnClickListener { findNavController().navigate(R.id.action_mine_to_profile) }
        view.findViewById<View>(R.id.layout_annual_report).setOnClickListener(MineClickListener(this, 1))
        view.findViewById<View>(R.id.layout_add_widget).setOnClickListener(MineClickListener(this, 2))
        view.findViewById<View>(R.id.layout_about).setOnClickListener(MineClickListener(this, 5))
        view.findViewById<View>(R.id.tv_edit_nickname).setOnClickListener(MineClickListener(this, 6))

        // The badge loads once for each created view, not on every resume.
        viewLifecycleOwner.lifecycleScope.launch { loadInviteBadge() }
    }

    suspend fun checkUpdateManually() {
        // A thrown exception means the check failed and shows a failure toast. A null
        // result means there is no update, and a non-null result opens the update dialog.
        val info = try {
            UpdateChecker.checkOrThrow(requireContext(), force = true)
        } catch (e: Exception) {
            if (isAdded) Toast.makeText(requireContext(), R.string.update_check_failed, Toast.LENGTH_SHORT).show()
            return
        }
        // Checked after the suspend because requireContext throws once the fragment is
        // detached.
        if (!isAdded) return
        if (info == null) {
            Toast.makeText(requireContext(), R.string.update_no_new, Toast.LENGTH_SHORT).show()
        } else {
            s3.a(requireContext(), info)
        }
    }

    private suspend fun loadInviteBadge() {
        // Any failure is treated as having no badges, so the badge is hidden.
        val badges = try { memberRepository.getStatus(force = false).badges } catch (e: CancellationException) { throw e } catch (e: Throwable) { emptyList() }
        // Tiers are checked in priority order, so the highest one wins: a list holding "silver"
        // and "gold" shows the gold label.
        val top = listOf("legend", "gold", "silver", "bronze").firstOrNull { it in badges }
        val badgeText = when (top) {
            "legend" -> "🏅 传奇"
            "gold"   -> "🏅 金章"
            "silver" -> "🏅 银章"
            "bronze" -> "🏅 铜章"
            else     -> null
        }
        if (badgeText != null) {
            binding.tvInviteBadge.text = badgeText
            binding.tvInviteBadge.visibility = View.VISIBLE
        } else {
            binding.tvInviteBadge.visibility = View.GONE
        }
    }

    private suspend fun updateWishValue() {
        // Takes only the first emission of the goals flow, a one-time snapshot rather than live
        // updates. A failure gives an empty list and shows "未设置".
        val goals = try { savingGoalRepository.observeSavingGoals().first() } catch (e: Throwable) { emptyList() }
        val totalSaved = goals.sumOf { it.savedAmount }
        // Locale.US forces a dot as the decimal separator, so 1234.5 saved becomes "已存 ¥1234.50".
        _binding?.tvWishValue?.text = if (goals.isEmpty()) "未设置"
                         else "已存 ¥${String.format(Locale.US, "%.2f", totalSaved)}"
    }

    private fun setupStatusBar() {
        // Does nothing when the fragment has no activity.
        val activity = activity ?: return
        activity.window.statusBarColor = AppUtils.resolveCategoryIcon(activity, R.color.white)
        // Light status bar icons are turned on only outside dark mode.
        WindowCompat.getInsetsController(activity.window, activity.window.decorView).isAppearanceLightStatusBars =
            !ThemeManager.isDarkMode(activity)
    }
}
