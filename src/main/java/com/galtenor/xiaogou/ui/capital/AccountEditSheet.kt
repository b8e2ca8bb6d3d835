/*
 * Shows a bottom sheet that creates a capital account, or edits the one passed in under the
 * "account_json" argument. onCreateView builds the binding from required child views.
 * onViewCreated wires the clicks, fills the type grid and, in edit mode, fills in the form. save()
 * either checks the account count before adding through the shared view model, or copies the
 * edited account with the new values. The reset action passes the negated balance to
 * ResetDebtSheet, and every handler relies on the binding, which exists only between onCreateView
 * and onDestroyView.
 */
package com.galtenor.xiaogou.ui.capital

import android.app.Dialog
import android.content.Context
import com.galtenor.xiaogou.XiaogouApp
import com.galtenor.xiaogou.XiaogouAppComponent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.internal.mlkit_vision_common.e4
import com.galtenor.xiaogou.databinding.SheetAccountEditBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.data.member.MemberGate
import com.galtenor.xiaogou.data.model.Account
import com.galtenor.xiaogou.util.AccountTypes
import com.galtenor.xiaogou.util.resolveColor
import dagger.hilt.android.AndroidEntryPoint
import app.data.dao.AccountDao
import java.util.Locale
import javax.inject.Inject

/**
 * 新增或编辑资金账户的底部弹窗。
 */
@AndroidEntryPoint
class AccountEditSheet : BottomSheetDialogFragment() {

    private var _b: SheetAccountEditBinding? = null
    /**
     * Non-null accessor over _b; it throws if used before onCreateView or after onDestroyView.
     */
    private val b get() = _b!!
    val binding get() = _b
    /**
     * Scoped to the host activity, so changes made here reach the screen that opened the sheet.
     */
    val vm: CapitalViewModel by activityViewModels()

    lateinit var typeAdapter: CurrencyAdapter
    @Inject lateinit var memberRepository: MemberGate
    @Inject lateinit var accountDao: AccountDao
    /**
     * Null when creating; set from the arguments in onViewCreated, and save() uses it to choose
     * between adding and updating.
     */
    var account: Account? = null

    /** Fills the @Inject fields from the application component. */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val component = (context.applicationContext as XiaogouApp).generatedComponent() as XiaogouAppComponent
        memberRepository = component.memberGateProvider.get()
        accountDao = component.accountDao()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(2131493064, container, false)

        // 依次查找必需的子视图，缺失时按资源名报错
        @Suppress("UNCHECKED_CAST")
        fun <T : View> required(id: Int): T {
            // A failed lookup throws with the resource name, so a layout missing any of these
            // views fails at inflation rather than on first use.
            val found: View? = e4.a(view, id)
            return found as T?
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        }

        // The order of these arguments fixes which view each field of the binding refers to.
        _b = SheetAccountEditBinding(
            view as LinearLayout,
            required<TextView>(2131296488),
            required<EditText>(2131296653),
            required<EditText>(2131296664),
            required<EditText>(2131296668),
            required<EditText>(2131296670),
            required<LinearLayout>(2131296707),
            required<RecyclerView>(2131297113),
            required<TextView>(2131297429),
            required<TextView>(2131297587),
            required<TextView>(2131297588),
            required<TextView>(2131297594)
        )
        return b.root
    }

    /**
     * Drops the binding so the fragment does not keep the destroyed view hierarchy.
     */
    override fun onDestroyView() { super.onDestroyView(); _b = null }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = BottomSheetDialog(requireContext(), 2132017442)

    /**
     * The adapter must exist before updateTypeSelection runs, because that method submits lists to
     * it; the edit-mode block comes last so it overrides the asset defaults.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (dialog as? BottomSheetDialog)?.behavior?.state = BottomSheetBehavior.STATE_EXPANDED

        // 从 Arguments 获取要编辑的账户
        val acc = arguments?.getSerializable("account_json") as? Account
        this.account = acc

        // 类型选择
        b.tvTabAsset.setOnClickListener { updateTypeSelection(false) }
        b.tvTabCredit.setOnClickListener { updateTypeSelection(true) }

        // 类型网格
        typeAdapter = CurrencyAdapter(AccountSheetHandler(this, 1))
        b.rvAccountTypes.layoutManager = GridLayoutManager(requireContext(), 5)
        b.rvAccountTypes.adapter = typeAdapter
        typeAdapter.submitList(AccountTypes.assetTypes)  // 初始 asset
        // Syncs the field visibility with the adapter's initial selection before any tap.
        updateCreditFields(typeAdapter.selectedCurrency)

        // 保存
        b.btnSaveAccount.setOnClickListener { save() }
        b.tvResetBalance.setOnClickListener { openResetChain() }

        // 编辑模式
        if (acc != null) {
            b.tvTitle.text = getString(R.string.acct_sheet_edit_title)
            b.tvResetBalance.visibility = View.VISIBLE

            // 填充数据
            b.etAccountName.setText(acc.name)
            // Shows the absolute balance without trailing zeros: 0.0 gives an empty field, -1500.0
            // gives "1500" and 12.5 gives "12.5". The sign is dropped, so saving without edits
            // stores a non-negative balance.
            b.etBalance.setText(if (acc.balance == 0.0) "" else { val abs = Math.abs(acc.balance); val whole = abs.toLong(); if (abs == whole.toDouble()) whole.toString() else String.format(Locale.US, "%.2f", abs).trimEnd('0').trimEnd('.') })

            // Days outside 1..31 leave the field empty, including 0, which save() writes when the
            // field is blank.
            if (acc.statementDay in 1..31) { b.etStatementDay.setText(acc.statementDay.toString()) }
            if (acc.repayDay in 1..31) { b.etRepayDay.setText(acc.repayDay.toString()) }

            updateTypeSelection(AccountTypes.isLiabilityType(acc.type))
            // Deferred to the grid's message queue so it runs after the list switch above has been
            // handled.
            b.rvAccountTypes.post(AccountTypeApplier(this, acc))
        }
    }

    /**
     * Highlights one toggle, greys the other and swaps the grid between asset and liability types;
     * credit-field visibility is left as the last updateCreditFields call set it.
     */
    fun updateTypeSelection(isLiability: Boolean) {
        if (!isLiability) {
            b.tvTabAsset.setBackgroundResource(R.drawable.bg_btn_primary)
            b.tvTabAsset.setTextColor(requireContext().getColor(R.color.purple_primary))
            
            b.tvTabCredit.background = null
            b.tvTabCredit.setTextColor(resolveColor(requireContext(), R.color.text_secondary))
            typeAdapter.submitList(AccountTypes.assetTypes)
        } else {
            b.tvTabCredit.setBackgroundResource(R.drawable.bg_btn_primary)
            b.tvTabCredit.setTextColor(requireContext().getColor(R.color.purple_primary))
            
            b.tvTabAsset.background = null
            b.tvTabAsset.setTextColor(resolveColor(requireContext(), R.color.text_secondary))
            typeAdapter.submitList(AccountTypes.liabilityTypes)
        }
    }

    /**
     * Only the code "credit" shows the extra fields; any other code hides them with GONE, so they
     * take no space.
     */
    fun updateCreditFields(currency: String) {
        val isCredit = currency == "credit"
        b.layoutCreditDays.visibility = if (isCredit) View.VISIBLE else View.GONE
    }

    private fun save() = AccountSheetHandler(this, 0)(null)

    /**
     * Does nothing when creating. It passes sign 0, currency "cny", a note naming the account and
     * the negated balance, so -300.0 becomes an amount of 300.0.
     */
    private fun openResetChain() {
        val acc = account ?: return
        val current = -acc.balance
        val bundle = Bundle().apply {
            putInt(ResetDebtSheet.ARG_SIGN, 0)
            putDouble(ResetDebtSheet.ARG_AMOUNT, current)
            putString(ResetDebtSheet.ARG_CURRENCY, "cny")
            putString(ResetDebtSheet.ARG_NOTE, "清零 / 重置 ${acc.name}")
        }
        // targetAccId is set only for a non-zero id.
        val sheet = ResetDebtSheet().apply { arguments = bundle; if (acc.id != 0L) targetAccId = acc.id }
        sheet.show(requireActivity().supportFragmentManager, "ResetDebtSheet")
        // The reset sheet belongs to the activity's fragment manager, so it stays open after this
        // sheet is dismissed.
        dismiss()
    }
}
