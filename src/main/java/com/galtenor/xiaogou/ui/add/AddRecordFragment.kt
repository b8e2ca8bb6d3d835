/*
 * Runs the add-or-edit record screen. A keypad builds the amount as a running plus/minus
 * expression, and the grid, panels and pickers fill in the category, sub-category, date, account,
 * payer and split members. submitRecord then hands the result to AddRecordAction2 (kind 0), which
 * saves it through AddRecordViewModel.save or update. The amount state is shared by four fields:
 * amountInput holds the operand being typed, pendingTotal and pendingSign hold the part already
 * folded in, and expressionParts holds the tokens that are shown; calculateTotal combines them.
 * The arguments choose the mode: transaction_id edits, copy_id copies a record into a new one,
 * collab_bill_id edits a collaborative bill, and the voice_* keys prefill fields. binding exists
 * only between onCreateView and onDestroyView, so every view-touching callback must run inside
 * that window.
 */
package com.galtenor.xiaogou.ui.add

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.edit
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager

import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.data.collab.CollabMember
import com.galtenor.xiaogou.data.collab.LedgerModeStore
import com.galtenor.xiaogou.data.member.GateBlock
import com.galtenor.xiaogou.data.member.MemberGate
import com.galtenor.xiaogou.data.member.MemberRepository
import com.galtenor.xiaogou.data.member.UnlockedBenefit
import com.galtenor.xiaogou.data.model.Account
import com.galtenor.xiaogou.data.model.Transaction
import com.galtenor.xiaogou.ui.member.MemberDialogs
import com.galtenor.xiaogou.util.AppUtils
import com.galtenor.xiaogou.util.CategoryCatalog
import com.galtenor.xiaogou.util.CategoryDef2
import com.galtenor.xiaogou.util.ThemeManager

import app.databinding.AddRecordBinding
import binding.NoteInputDialogBinding

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import kotlinx.coroutines.launch

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.time.YearMonth
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlin.math.abs
import kotlin.math.ceil

@AndroidEntryPoint
class AddRecordFragment : BudgetCategoryItem(0) {

    /**
     * Assigned in onCreateView and cleared in onDestroyView. Every `binding!!` throws if a posted
     * or delayed callback runs after the view is gone.
     */
    var binding: AddRecordBinding? = null
    val viewModel by viewModels<AddRecordViewModel>()

    /**
     * Filled by BudgetCategoryItem. Its repository is memberRepo, whose isActive() showSubCategoryPanel checks.
     */
    @Inject lateinit var benefitGate: MemberGate
    /**
     * Used only to refresh member status when no cached status exists yet.
     */
    @Inject lateinit var memberRepo: MemberRepository
    /**
     * Assigned in onViewCreated. setTransactionType and the result launcher both depend on it, so
     * neither may run before that assignment.
     */
    lateinit var categoryAdapter: CategoryAdapter
    /**
     * Null means today. Otherwise it is a "yyyy-MM-dd" string set by the date picker,
     * loadTransaction or the voice_date argument, and AddRecordAction2 saves today for null.
     */
    var selectedDate: String? = null
    /**
     * 0 means no account. The separate isAccountSelected flag is what submitRecord checks on
     * non-collaborative ledgers. Collaborative ledgers always submit 0.
     */
    var selectedAccountId: Long = 0
    var accounts: List<Account> = emptyList()
    var isAccountSelected = false

    /**
     * An empty string means no sub-category, and the label then falls back to the
     * sub_category_label string.
     */
    var subCategory: String = ""
    var isRefundable: Boolean = false

    /**
     * Expense-only, like isRefundable. setTransactionType clears both when switching to income.
     */
    var isExcludedFromBudget: Boolean = false

    // 语音填单带入的预填字段
    var voiceCategory: String? = null
    var voiceNote: String? = null

    // 协作账本
    var selectedUserId: String = ""
    var selfName: String = ""
    var members: List<CollabMember> = emptyList()

    // 多人分账：分摊成员、模式（均分/按金额/按比例）及各成员金额/比例
    val selectedMembers = LinkedHashSet<String>()
    /**
     * One of "equal", "amount" or "ratio". Any other value is labelled as equal split by
     * updateSplitLabel, and resetForm returns it to "equal".
     */
    var splitMode: String = "equal"
    val splitAmounts = LinkedHashMap<String, String>()
    val splitRatios = LinkedHashMap<String, String>()

    /**
     * getLong returns 0 for a missing key, and takeIf maps that 0 to null, so only positive ids
     * count as editing. The value is lazy, so arguments are read on first access.
     */
    val editRecordId: Long? by lazy { arguments?.getLong("transaction_id")?.takeIf { it > 0 } }
    /**
     * A positive id loads an existing record into the form. editRecordId stays null, so saving
     * creates a new record instead of updating that one.
     */
    private val sourceRecordId: Long? by lazy { arguments?.getLong("copy_id")?.takeIf { it > 0 } }
    @set:JvmName("assignTransactionType") var transactionType: String = "expense"
    /**
     * Blocks repeated submit taps. It is reset only on the continuous-mode path, because every
     * other path leaves the screen.
     */
    var isSubmitting = false
    /** Latch: only the first loaded record fills the form (see AddRecordAction2 kinds 7 to 9). */
    var isAmountEditing = false
    /** Set once a split was confirmed or loaded, so SplitDialog keeps an empty selection. */
    var splitConfirmed = false
    /**
     * pendingTotal is the signed sum of the operands already closed by an operator. Example:
     * typing 12 + 3 gives pendingTotal 12, pendingSign 1, amountInput "3" and a total of 15.
     */
    var pendingTotal = 0.0
    var amountInput: String = ""
    var pendingSign = 1
    /**
     * Display tokens only, alternating number strings and "+" or "-". The arithmetic lives in
     * pendingTotal and pendingSign.
     */
    val expressionParts = mutableListOf<String>()
    val shareCode: String? by lazy { arguments?.getString("collab_bill_id") }
    var continuousMode = false
    @set:JvmName("assignSubCategoryVisible") var subCategoryVisible = false
    val amountFormat = DecimalFormat("#,##0.00")
    /**
     * Must be registered as a field, because ActivityResult launchers have to be registered before
     * the fragment is created. The result's "selected" extra is looked up among all categories,
     * not just the visible ones. A missing extra or an unknown id is ignored silently.
     */
    val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == android.app.Activity.RESULT_OK) {
            val data = result.data ?: return@registerForActivityResult
            val categoryId = data.getStringExtra("selected") ?: return@registerForActivityResult
            val def = CategoryCatalog.getAllCategories().find { it.id == categoryId } ?: return@registerForActivityResult
            showCategory(def)
            categoryAdapter.selectCategory(categoryId)
            showSubCategoryPanel(def)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = AddRecordBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The close button goes through the back dispatcher, so it exits the same way as a system
        // back press.
        binding!!.closeButton.setOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }
        // Only "income" is recognised; any other value keeps the default "expense".
        if (arguments?.getString("initial_type") == "income") transactionType = "income"
        continuousMode = requireContext().getSharedPreferences("record_prefs", Context.MODE_PRIVATE).getBoolean("continuous_on", false)
        binding!!.expenseTab.setOnClickListener { setTransactionType("expense") }
        binding!!.incomeTab.setOnClickListener { setTransactionType("income") }
        // Deferred with post because setTransactionType uses categoryAdapter, which is assigned
        // further down in this method; the post runs after onViewCreated returns. Edit and copy
        // skip this step because loadTransaction calls setTransactionType with the record's type.
        if (editRecordId == null && sourceRecordId == null) {
            binding!!.root.post { setTransactionType(transactionType) }
        }

        // Picking a category redraws the amount card and opens the member-gated sub-category
        // panel. The add tile opens CategorySelectActivity for the current type, and its result
        // arrives in resultLauncher.
        categoryAdapter = CategoryAdapter(
            onSelect = { def ->
                showCategory(def)
                showSubCategoryPanel(def)
            },
            onReorder = { def ->
                showSubCategoryPanel(def)
            },
            onManage = {
                val intent = Intent(requireContext(), CategorySelectActivity::class.java)
                intent.putExtra("type", transactionType)
                resultLauncher.launch(intent)
            }
        )

        // Five columns, which matches the divisor of 5 in updateCategoryGridHeight.
        binding!!.categoryList.layoutManager = GridLayoutManager(requireContext(), 5)
        binding!!.categoryList.adapter = categoryAdapter
        categoryAdapter.submitCategories(null, CategoryCatalog.getVisibleCategories(transactionType))
        // One cell more than the visible categories is counted. Example: 9 categories give 10
        // cells, which is 2 rows.
        updateCategoryGridHeight(CategoryCatalog.getVisibleCategories(transactionType).size + 1)
        // Falls back to the type's default category when the adapter has no selection or its
        // selection is not among the visible categories.
        val defaultCat = categoryAdapter.selectedId?.let {
            CategoryCatalog.getVisibleCategories(transactionType).find { c -> c.id == it }
        } ?: CategoryCatalog.getDefaultCategory(transactionType)
        showCategory(defaultCat)

        val digits = listOf(
            binding!!.digit0 to "0",
            binding!!.digit1 to "1",
            binding!!.digit2 to "2",
            binding!!.digit3 to "3",
            binding!!.digit4 to "4",
            binding!!.digit5 to "5",
            binding!!.digit6 to "6",
            binding!!.digit7 to "7",
            binding!!.digit8 to "8",
            binding!!.digit9 to "9"
        ).toMap()
        digits.forEach { (view, value) ->
            view.setOnClickListener { appendDigit(value) }
        }
        // Deletes from the operand being typed first. Once the operand is empty, the last
        // expression token is popped instead: an operator token only resets pendingSign to 1, and
        // a number token, already folded into pendingTotal with the operator before it, is taken
        // out again (that operator's sign becomes pendingSign) and moved back into amountInput.
        binding!!.backspaceButton.setOnClickListener {
            if (amountInput.isNotEmpty()) {
                amountInput = amountInput.dropLast(1)
                updateAmountDisplay()
            } else if (expressionParts.isNotEmpty()) {
                val last = expressionParts.removeAt(expressionParts.size - 1)
                if (last == "+" || last == "-") {
                    pendingSign = 1
                } else {
                    pendingSign = if (expressionParts.lastOrNull() == "-") -1 else 1
                    pendingTotal -= pendingSign * (last.toDoubleOrNull() ?: 0.0)
                    amountInput = last
                }
                updateAmountDisplay()
            }
            resetOperatorButtons()
        }
        // Clears the whole amount expression, then waits 350 ms before moving focus to the note
        // field and asking the input method to show the keyboard.
        binding!!.divideButton.setOnClickListener {
            amountInput = ""
            pendingTotal = 0.0
            pendingSign = 1
            expressionParts.clear()
            resetOperatorButtons()
            updateAmountDisplay()
            binding!!.amountDisplay.postDelayed({
                val current = binding ?: return@postDelayed
                current.noteInput.requestFocus()
                val imm = current.noteInput.context.getSystemService(Context.INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager
                imm.showSoftInput(current.noteInput, 0)
            }, 350)
        }
        binding!!.plusButton.setOnClickListener { applyOperator(1) }
        binding!!.minusButton.setOnClickListener { applyOperator(-1) }
        binding!!.decimalButton.setOnClickListener { appendDecimalPoint() }
        binding!!.continuousHint.setOnClickListener {
            continuousMode = !continuousMode
            updateContinuousToggle()
            requireContext().getSharedPreferences("record_prefs", Context.MODE_PRIVATE).edit {
                putBoolean("continuous_on", continuousMode)
            }
        }
        // Returning false leaves each touch unconsumed, so the click listeners above still fire.
        listOf(
            binding!!.digit0, binding!!.digit1, binding!!.digit2, binding!!.digit3, binding!!.digit4,
            binding!!.digit5, binding!!.digit6, binding!!.digit7, binding!!.digit8, binding!!.digit9,
            binding!!.backspaceButton, binding!!.divideButton, binding!!.plusButton, binding!!.minusButton,
            binding!!.continuousHint, binding!!.decimalButton
        ).forEach { it.setOnTouchListener { _, _ -> false } }

        // Null shows today's date, which matches selectedDate being null.
        binding!!.dateText.text = formatDisplayDate(null)
        binding!!.dateText.setOnClickListener { showDatePicker() }

        // Collaborative ledgers hide the account row and submit account id 0. submitRecord skips
        // its account check for them.
        if (LedgerModeStore.isCollaborative()) {
            // 协作账本不做账户选择
            binding!!.accountRow.visibility = View.GONE
            selectedAccountId = 0L
        } else {
            // An explicit account_id argument wins. Otherwise only a brand-new record reuses the
            // last saved account; edit and copy take the account from loadTransaction.
            val providedAccountId = arguments?.getLong("account_id", 0L) ?: 0L
            if (providedAccountId > 0) {
                selectedAccountId = providedAccountId
                isAccountSelected = true
            } else if (editRecordId == null && sourceRecordId == null) {
                // 新建时默认复用上次选的账户
                val sp = requireContext().getSharedPreferences("record_prefs", Context.MODE_PRIVATE)
                val lastAccountId = sp.getLong("last_account_id", 0L)
                if (lastAccountId > 0) {
                    selectedAccountId = lastAccountId
                    isAccountSelected = true
                }
            }
            // Refreshes the name whenever the account list changes. If the selected id is not in
            // the list, the select_account text is shown instead.
            viewModel.accounts.observe(viewLifecycleOwner) {
                accounts = it
                updateAccountName()
            }
            binding!!.accountRow.setOnClickListener {
                showAccountPicker()
            }
        }

        // Reopens the panel for the category currently selected in the grid, or for the default
        // category when there is none.
        binding!!.subCategoryLabel.setOnClickListener {
            val def = CategoryCatalog.getVisibleCategories(transactionType).find { it.id == categoryAdapter.selectedId }
                ?: CategoryCatalog.getDefaultCategory(transactionType)
            showSubCategoryPanel(def)
        }
        // Turning the flag on also expands a collapsed sub-category container. Turning it off
        // never collapses it.
        binding!!.refundToggle.setOnClickListener {
            isRefundable = !isRefundable
            updateRefundableToggle()
            if (isRefundable && !subCategoryVisible) {
                setSubCategoryVisible(true)
            }
        }
        binding!!.excludeBudgetToggle.setOnClickListener {
            isExcludedFromBudget = !isExcludedFromBudget
            updateExcludeBudgetToggle()
            if (isExcludedFromBudget && !subCategoryVisible) {
                setSubCategoryVisible(true)
            }
        }
        // Brings the labels and toggles in line with the initial field values before any user
        // input.
        updateSubCategoryLabel()
        updateRefundableToggle()
        updateExcludeBudgetToggle()
        binding!!.resetButton.setOnClickListener { confirmReset() }
        binding!!.continuousToggle.setOnClickListener {
            continuousMode = !continuousMode
            updateContinuousToggle()
            requireContext().getSharedPreferences("record_prefs", Context.MODE_PRIVATE).edit {
                putBoolean("continuous_on", continuousMode)
            }
        }
        binding!!.typeLabel.setOnClickListener { setSubCategoryVisible(!subCategoryVisible) }
        binding!!.submitButton.setOnClickListener { submitRecord() }
        binding!!.noteInput.addTextChangedListener(CategorySuggestWatcher(this))

        // 协作账本：付款人行 + 分摊行
        if (LedgerModeStore.isCollaborative()) {
            binding!!.collabMemberView.visibility = View.VISIBLE
            binding!!.collabLedgerView.visibility = View.VISIBLE
            viewModel.collabRepository
                .observeMembers(LedgerModeStore.ledgerIdFlow.value)
                .asLiveData()
                .observe(viewLifecycleOwner) { AddRecordAction2(this, 5).invoke(it) }
            binding!!.collabMemberView.setOnClickListener { showMemberPicker() }
            binding!!.collabLedgerView.setOnClickListener { showSplitPicker() }
        }

        binding!!.keypadView.visibility = View.VISIBLE

        populateQuickAmounts()

        // Captured once, so each insets callback adds the IME height to the original padding
        // instead of piling it up. Example: with a base of 16 px and an IME of 800 px the padding
        // is 816, and it returns to 16 when the IME hides.
        val initialBottomPadding = binding!!.scrollView.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(binding!!.root) { _, insets ->
            val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
            binding!!.scrollView.setPadding(
                binding!!.scrollView.paddingLeft,
                binding!!.scrollView.paddingTop,
                binding!!.scrollView.paddingRight,
                initialBottomPadding + if (imeInsets.bottom > 0) imeInsets.bottom else 0
            )
            // Returned unconsumed, so child views still receive the insets.
            insets
        }

        updateContinuousToggle()
        updateAmountDisplay()
        // Edit mode shows the reset button and calls loadTransaction on every non-null emission of
        // the record.
        if (editRecordId != null) {
            val id = editRecordId!!
            binding!!.resetButton.visibility = View.VISIBLE
            val transaction = viewModel.repository.getTransactionById(id)
                .asLiveData()
            transaction.observe(viewLifecycleOwner) { AddRecordAction2(this, 7).invoke(it) }
        }
        sourceRecordId?.let { id ->
            val transaction = viewModel.repository.getTransactionById(id)
                .asLiveData()
            transaction.observe(viewLifecycleOwner) { AddRecordAction2(this, 8).invoke(it) }
        }
        // A collaborative bill id loads that bill for editing (AddRecordAction2 kind 9).
        shareCode?.let { code ->
            binding!!.resetButton.visibility = View.VISIBLE
            val shareRecord = viewModel.collabRepository.observeBill(code)
                .asLiveData()
            shareRecord.observe(viewLifecycleOwner) { AddRecordAction2(this, 9).invoke(it) }
        }
        // 语音填单：预填金额/分类/备注/日期
        arguments?.getDouble("voice_amount", 0.0)?.takeIf { it > 0.0 }?.let { amt ->
            val formatted = String.format(Locale.US, "%.2f", amt).trimEnd('0').trimEnd('.')
            // 逐字符追加，复用数字键盘的输入规则
            amountInput = ""
            formatted.forEach { ch ->
                if (ch == '.') {
                    appendDecimalPoint()
                } else {
                    appendDigit(ch.toString())
                }
            }
            updateAmountDisplay()
        }
        arguments?.getString("voice_category")?.takeIf { it.isNotBlank() }?.let { cat ->
            voiceCategory = cat
            // Deferred like the type setup above, so the grid and card keep this category.
            // Voice passes the category's name, a recognised screenshot its id.
            binding!!.root.post {
                CategoryCatalog.getVisibleCategories(transactionType)
                    .find { it.id == cat || it.name == cat }
                    ?.let { categoryAdapter.selectCategory(it.id); showCategory(it) }
            }
        }
        arguments?.getString("voice_note")?.takeIf { it.isNotBlank() }?.let { note ->
            voiceNote = note
            binding!!.noteInput.setText(note)
        }
        // Only a value shaped like four digits, two digits and two digits is accepted. Anything
        // else leaves the date as today.
        arguments?.getString("voice_date")?.takeIf { it.isNotBlank() && it.matches(Regex("\\d{4}-\\d{2}-\\d{2}")) }?.let { date ->
            selectedDate = date
            binding!!.dateText.text = formatDisplayDate(date)
        }
    }

    fun setTransactionType(type: String) {
        // Switching to income clears the refund and budget-exclusion flags and collapses the
        // sub-category container, because the update calls below hide those toggles for any type
        // other than expense.
        transactionType = type
        if (type == "income") {
            isRefundable = false
            isExcludedFromBudget = false
            setSubCategoryVisible(false)
        }
        updateRefundableToggle()
        updateExcludeBudgetToggle()
        if (type == "expense") {
            binding!!.expenseTab.setTextColor(AppUtils.resolveCategoryIcon(requireContext(), R.color.typeExpenseActive))
            binding!!.expenseTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
            binding!!.expenseTab.paint.isFakeBoldText = true
            binding!!.incomeTab.setTextColor(AppUtils.resolveCategoryIcon(requireContext(), R.color.typeInactive))
            binding!!.incomeTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            binding!!.incomeTab.paint.isFakeBoldText = false
            // The indicator moves inside post so the tab's new size and position are laid out
            // before they are measured.
            binding!!.expenseTab.post { moveCategoryIndicator(binding!!.expenseTab) }
        } else {
            binding!!.incomeTab.setTextColor(AppUtils.resolveCategoryIcon(requireContext(), R.color.typeExpenseActive))
            binding!!.incomeTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
            binding!!.incomeTab.paint.isFakeBoldText = true
            binding!!.expenseTab.setTextColor(AppUtils.resolveCategoryIcon(requireContext(), R.color.typeInactive))
            binding!!.expenseTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            binding!!.expenseTab.paint.isFakeBoldText = false
            binding!!.incomeTab.post { moveCategoryIndicator(binding!!.incomeTab) }
        }

        // Edit and copy pass null so the grid does not jump to a remembered category;
        // loadTransaction selects the record's category right after this call. New records use the
        // last category saved for this type by submitRecord.
        val lastCatId = if (editRecordId != null || sourceRecordId != null) null
        else {
            val sharedPref = requireContext().getSharedPreferences("record_prefs", Context.MODE_PRIVATE)
            val key = if (type == "income") "last_cat_income" else "last_cat_expense"
            sharedPref.getString(key, null)
        }
        categoryAdapter.submitCategories(lastCatId, CategoryCatalog.getVisibleCategories(type))
        updateCategoryGridHeight(CategoryCatalog.getVisibleCategories(type).size + 1)
        val defaultCat = categoryAdapter.selectedId?.let {
            CategoryCatalog.getVisibleCategories(type).find { c -> c.id == it }
        } ?: CategoryCatalog.getDefaultCategory(type)
        showCategory(defaultCat)
        populateQuickAmounts()
    }

    fun moveCategoryIndicator(target: TextView) {
        // Moves the indicator under the target tab's center by animating translationX over 180 ms.
        val binding = binding!!
        val indicator = binding.categoryIndicator
        // Reset translation to get natural position
        indicator.translationX = 0f
        val targetLoc = IntArray(2)
        val indLoc = IntArray(2)
        target.getLocationInWindow(targetLoc)
        indicator.getLocationInWindow(indLoc)
        // Example: a tab at x 100 with width 60 has its center at 130, and an indicator at x 20
        // with width 20 has its center at 30, so translationX becomes 100.
        val targetX = targetLoc[0] + target.width / 2 - (indLoc[0] + indicator.width / 2)
        indicator.animate()
            .translationX(targetX.toFloat())
            .setDuration(180)
            .start()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this point, any callback that uses `binding!!` throws.
        binding = null
    }

    fun calculateTotal(): Double {
        // A trailing point is ignored, so "12." counts as 12, and an empty operand counts as 0.
        // Example: pendingTotal 20 with pendingSign -1 and input "5.5" gives 14.5.
        val currentValue = amountInput.trimEnd('.').toDoubleOrNull() ?: 0.0
        return pendingTotal + pendingSign * currentValue
    }

    fun updateAmountDisplay() {
        // The absolute value is shown, so a negative total such as 5 - 8 displays as 3.
        // submitRecord still rejects totals of zero or less.
        val total = abs(calculateTotal())
        val displayText = run {
            if (total == 0.0) return@run "0"
            // The format is chosen by rounding to cents: 15.0 is 1500 cents and shows "15", 15.5
            // is 1550 and shows "15.5", and 15.25 shows "15.25".
            val cents = Math.round(total * 100)
            when {
                cents % 100 == 0L -> (cents / 100).toString()
                cents % 10 == 0L -> String.format(Locale.US, "%.1f", total)
                else -> String.format(Locale.US, "%.2f", total)
            }
        }
        binding!!.amountDisplay.text = displayText

        // The expression line appears only after an operator has been used. It shows the tokens
        // followed by the current operand.
        if (expressionParts.isNotEmpty()) {
            val expr = buildString {
                expressionParts.forEach { append(it) }
                if (amountInput.isNotEmpty()) append(amountInput.trimEnd('.'))
            }
            binding!!.expressionText.text = expr
            binding!!.expressionText.visibility = View.VISIBLE
        } else {
            binding!!.expressionText.visibility = View.GONE
        }
    }

    /**
     * After a backspace has taken away the operator behind a number, that number is still folded
     * into pendingTotal; a digit or point typed now extends it, so it is moved back into
     * amountInput first. Example: 12 + ⌫ 3 gives 123, not 12 + 3.
     */
    private fun reopenLastNumber() {
        val last = expressionParts.lastOrNull() ?: return
        if (amountInput.isNotEmpty() || last == "+" || last == "-") return
        expressionParts.removeAt(expressionParts.size - 1)
        pendingSign = if (expressionParts.lastOrNull() == "-") -1 else 1
        pendingTotal -= pendingSign * (last.toDoubleOrNull() ?: 0.0)
        amountInput = last
    }

    fun appendDigit(digit: String) {
        reopenLastNumber()
        // A lone "0" is replaced instead of producing a leading zero; "0." is kept.
        if (amountInput == "0") amountInput = ""
        // Keeps at most two decimals and at most seven integer digits, so the largest entry is
        // 9999999.99. Example: "12.34" ignores any further digit.
        if (amountInput.contains(".")) {
            // 最多两位小数
            if (amountInput.substringAfter('.').length >= 2) return
        } else if (amountInput.length >= 7) {
            return
        }
        amountInput += digit
        resetOperatorButtons()
        updateAmountDisplay()
    }

    private fun appendDecimalPoint() {
        // A second point is ignored, and an empty operand becomes "0.".
        reopenLastNumber()
        if (!amountInput.contains(".")) {
            amountInput = if (amountInput.isEmpty()) "0." else "$amountInput."
        }
        resetOperatorButtons()
        updateAmountDisplay()
    }

    fun applyOperator(sign: Int) {
        // Folds the current operand into pendingTotal using the sign of the previous operator,
        // then starts a new empty operand. With an empty operand, 0 is folded in and only the
        // operator token is added, so "5 + -" leaves parts [5, +, -] and pendingSign -1.
        val currentValue = amountInput.trimEnd('.').toDoubleOrNull() ?: 0.0
        if (amountInput.isNotEmpty()) expressionParts.add(amountInput.trimEnd('.'))
        pendingTotal += pendingSign * currentValue
        pendingSign = sign
        amountInput = ""
        expressionParts.add(if (sign > 0) "+" else "-")
        // The operator just pressed is highlighted. Any digit, decimal point or backspace clears
        // the highlight through resetOperatorButtons.
        if (sign > 0) {
            binding!!.plusButton.setBackgroundResource(R.drawable.bg_operator_active)
            binding!!.minusButton.setBackgroundResource(R.drawable.bg_operator_button)
        } else {
            binding!!.minusButton.setBackgroundResource(R.drawable.bg_operator_active)
            binding!!.plusButton.setBackgroundResource(R.drawable.bg_operator_button)
        }
        updateAmountDisplay()
    }

    fun resetOperatorButtons() {
        binding!!.plusButton.setBackgroundResource(R.drawable.bg_operator_button)
        binding!!.minusButton.setBackgroundResource(R.drawable.bg_operator_button)
    }

    fun updateCategoryGridHeight(count: Int) {
        // Rows are ceil(count / 5), at least 1, with at most three rows of 84 dp each visible.
        // Example: 17 cells need 4 rows, which are capped to 3, giving 252 dp at density 1.
        val rows = ceil(count / 5.0).toInt().coerceAtLeast(1)
        val rowHeight = (84 * resources.displayMetrics.density).toInt()
        val params = binding!!.categoryList.layoutParams
        // 最多显示三行
        params.height = rowHeight * rows.coerceAtMost(3)
        binding!!.categoryList.layoutParams = params
    }

    fun loadTransaction(transaction: Transaction) {
        transactionType = transaction.type
        // setTransactionType must run first because it rebuilds the grid and clears the
        // expense-only flags. The record's own values below then overwrite what it reset.
        setTransactionType(transaction.type)
        categoryAdapter.selectCategory(transaction.category)
        CategoryCatalog.getVisibleCategories(transaction.type)
            .find { it.id == transaction.category }
            ?.let { showCategory(it) }
        binding!!.noteInput.setText(transaction.note)
        selectedDate = transaction.date
        binding!!.dateText.text = formatDisplayDate(transaction.date)
        selectedAccountId = transaction.accountId
        isAccountSelected = true
        updateAccountName()
        // The keypad expression is discarded so the record's amount becomes the single operand and
        // can be edited directly.
        expressionParts.clear()
        pendingTotal = 0.0
        pendingSign = 1
        resetOperatorButtons()
        // Written straight into amountInput without the appendDigit limits. For example, an amount
        // of 12.0 becomes "12".
        amountInput = formatAmount(transaction.amount)
        updateAmountDisplay()
        subCategory = transaction.subCategory
        isRefundable = transaction.refundable
        isExcludedFromBudget = transaction.excludeFromBudget
        updateSubCategoryLabel()
        updateRefundableToggle()
        updateExcludeBudgetToggle()
        // Expands the sub-category container when either expense flag is set, so the restored
        // toggle states are visible.
        if (isRefundable || isExcludedFromBudget) {
            setSubCategoryVisible(true)
        }
    }

    fun updateAccountName() {
        val name = accounts.find { it.id == selectedAccountId }?.name
        binding!!.accountName.text = name ?: getString(R.string.select_account)
    }

    fun updateContinuousToggle() {
        binding!!.continuousToggle.setBackgroundResource(if (continuousMode) R.drawable.bg_btn_immersive_primary_active else R.drawable.bg_btn_immersive_secondary)
        binding!!.continuousToggle.setTextColor(requireContext().getColor(if (continuousMode) R.color.text_on_primary else R.color.light_text_primary_blue))
        binding!!.continuousToggle.paint.isFakeBoldText = continuousMode
        binding!!.continuousHint.setTextColor(if (continuousMode) ThemeManager.getPrimaryColor(requireContext()) else AppUtils.resolveCategoryIcon(requireContext(), R.color.light_text_primary_blue))
        binding!!.continuousHint.paint.isFakeBoldText = continuousMode
    }

    fun updateExcludeBudgetToggle() {
        // The toggle is hidden for income but keeps its styling, so switching back to expense
        // shows the current state.
        binding!!.excludeBudgetToggle.visibility = if (transactionType == "expense") View.VISIBLE else View.GONE
        binding!!.excludeBudgetToggle.setBackgroundResource(if (isExcludedFromBudget) R.drawable.bg_btn_immersive_primary_active else R.drawable.bg_btn_immersive_secondary)
        binding!!.excludeBudgetToggle.setTextColor(if (isExcludedFromBudget) ThemeManager.getPrimaryColor(requireContext()) else AppUtils.resolveCategoryIcon(requireContext(), R.color.light_text_primary_blue))
        binding!!.excludeBudgetToggle.paint.isFakeBoldText = isExcludedFromBudget
    }

    fun updateRefundableToggle() {
        val isExpense = transactionType == "expense"
        binding!!.refundToggle.visibility = if (isExpense) View.VISIBLE else View.GONE
        binding!!.refundToggle.setBackgroundResource(if (isRefundable) R.drawable.bg_btn_immersive_primary_active else R.drawable.bg_btn_immersive_secondary)
        binding!!.refundToggle.setTextColor(if (isRefundable) ThemeManager.getPrimaryColor(requireContext()) else AppUtils.resolveCategoryIcon(requireContext(), R.color.light_text_primary_blue))
        binding!!.refundToggle.paint.isFakeBoldText = isRefundable
    }

    /** 付款人标签：成员在当前账本内的展示名，未选成员时显示自己。 */
    fun updateMemberLabel() {
        // Looks up the selected payer among the ledger members. When none matches, including an
        // empty selectedUserId, it shows selfName, or "我" when that is empty.
        binding!!.memberLabel.text = members.find { it.userId == selectedUserId }
            ?.let { AppUtils.getMemberDisplayName(requireContext(), it.ledgerId, it.userId, it.userName) }
            ?: selfName.ifEmpty { "我" }
    }

    fun updateSplitLabel() {
        // The label depends on the member count and the mode. Example: three members in ratio mode
        // show "按比例 · 3人".
        binding!!.splitLabel.text = if (selectedMembers.isEmpty()) "不分摊"
        else when (splitMode) {
            "amount" -> "按金额 · ${selectedMembers.size}人"
            "ratio" -> "按比例 · ${selectedMembers.size}人"
            else -> "${selectedMembers.size}人均摊"
        }
    }

    fun updateSubCategoryLabel() {
        val label = subCategory.ifEmpty { getString(R.string.sub_category_label) }
        binding!!.subCategoryLabel.text = label
        val hasSubCategory = subCategory.isNotEmpty()
        binding!!.subCategoryLabel.setBackgroundResource(if (hasSubCategory) R.drawable.bg_btn_immersive_primary_active else R.drawable.bg_btn_immersive_secondary)
        // A chosen sub-category gets the active background with white bold text; otherwise the
        // label uses the secondary look.
        binding!!.subCategoryLabel.setTextColor(if (hasSubCategory) 0xFFFFFFFF.toInt() else AppUtils.resolveCategoryIcon(requireContext(), R.color.light_text_primary_blue))
        binding!!.subCategoryLabel.paint.isFakeBoldText = hasSubCategory
    }

    private fun populateQuickAmounts() {
        // Rebuilt from scratch each time, so removeAllViews prevents duplicate chips when the type
        // changes or the form resets.
        val container = binding!!.quickAmountContainer
        container.removeAllViews()
        // The labels use the same cents-based formatting as updateAmountDisplay, so each of these
        // whole amounts shows without decimals.
        listOf(20.0, 50.0, 100.0, 200.0).forEach { amount ->
            val cents = Math.round(amount * 100)
            val number = when {
                cents % 100 == 0L -> (cents / 100).toString()
                cents % 10 == 0L -> String.format(Locale.US, "%.1f", amount)
                else -> String.format(Locale.US, "%.2f", amount)
            }
            container.addView(createSubCategoryChip(getString(R.string.quick_amount_chip, number)) {
                // Only the current operand is replaced; pendingTotal is kept. After "10 +", the 20
                // chip gives a total of 30.
                reopenLastNumber()
                amountInput = ""
                appendDigits(amount)
            })
        }
        // The last chip opens the preset dialog instead of entering an amount.
        container.addView(createSubCategoryChip(getString(R.string.more)) { showPresetPickerDialog() })
    }

    private fun createSubCategoryChip(text: String, onClick: () -> Unit): TextView {
        // The container is passed only for its layout params, with attachToRoot false; the caller
        // adds the chip itself.
        val chip = layoutInflater.inflate(R.layout.item_quick_amount, binding!!.quickAmountContainer, false) as TextView
        chip.text = text
        chip.setOnClickListener { onClick() }
        return chip
    }

    private fun showPresetPickerDialog() {
        val labels = mutableListOf<String>()
        listOf(5.0, 10.0, 30.0, 50.0, 100.0).forEach { amount ->
            val cents = Math.round(amount * 100)
            labels.add(when {
                cents % 100 == 0L -> "${cents / 100}元"
                cents % 10 == 0L -> String.format(Locale.US, "%.1f元", amount)
                else -> String.format(Locale.US, "%.2f元", amount)
            })
        }
        labels.add(getString(R.string.custom_amount))
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.quick_amount)
            .setItems(labels.toTypedArray()) { _, which ->
                if (which < labels.size - 1) {
                    reopenLastNumber()
                    amountInput = ""
                    appendDigits(listOf(5.0, 10.0, 30.0, 50.0, 100.0)[which])
                } else {
                    AlertDialog.Builder(requireContext()).apply {
                        setTitle(R.string.add_record)
                        val editInput = EditText(requireContext()).apply {
                            hint = getString(R.string.hint_amount)
                            inputType = android.text.InputType.TYPE_CLASS_NUMBER or android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL
                        }
                        setView(editInput)
                        setPositiveButton(R.string.confirm) { _, _ ->
                            val value = editInput.text.toString().trim()
                            if (value.isNotEmpty()) {
                                // Non-numeric text is ignored. Valid numbers still go through
                                // appendDigits, so the keypad limits apply. Example: 12345678
                                // keeps only its first seven digits, 1234567.
                                val num = value.toDoubleOrNull()
                                if (num != null) {
                                    reopenLastNumber()
                                    amountInput = ""
                                    appendDigits(num)
                                }
                            }
                        }
                        setNegativeButton(R.string.cancel, null)
                    }.show()
                }
            }.show()
    }

    private fun confirmReset() {
        // Only the amount, note and sub-category count as content. With none of them set, the
        // reset happens without a dialog or any change.
        val hasContent = amountInput.isNotEmpty() || expressionParts.isNotEmpty() ||
            binding!!.noteInput.text.isNotEmpty() || subCategory.isNotEmpty()
        if (!hasContent) return
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.reset_confirm_message)
            .setPositiveButton(R.string.confirm) { _, _ -> resetForm() }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    fun resetForm() {
        // Clears the amount, note, sub-category, expense flags and split amounts. The date,
        // account, category and chosen split members are kept, so continuous entry reuses them.
        expressionParts.clear()
        pendingTotal = 0.0
        pendingSign = 1
        amountInput = ""
        resetOperatorButtons()
        updateAmountDisplay()
        binding!!.noteInput.setText("")
        subCategory = ""
        isRefundable = false
        isExcludedFromBudget = false
        // 分账回到均分模式并清空金额/比例
        splitMode = "equal"
        splitAmounts.clear()
        splitRatios.clear()
        updateSplitLabel()
        setSubCategoryVisible(false)
        updateSubCategoryLabel()
        updateRefundableToggle()
        updateExcludeBudgetToggle()
        // The amount fades to 30% over 90 ms, its text is set to "0" at the end, and it returns to
        // full opacity over 10 ms.
        binding!!.amountDisplay.animate()
            .alpha(0.3f)
            .setDuration(90)
            .withEndAction {
                binding!!.amountDisplay.text = "0"
                binding!!.expressionText.text = ""
                binding!!.amountDisplay.animate().alpha(1f).setDuration(10).start()
            }
            .start()
        populateQuickAmounts()
    }

    /**
     * Keeps subCategoryVisible in step with the container, because the refund and exclusion
     * toggles test that flag before expanding.
     */
    fun setSubCategoryVisible(visible: Boolean) {
        subCategoryVisible = visible
        binding!!.subCategoryContainer.visibility = if (visible) View.VISIBLE else View.GONE
        binding!!.typeLabel.text = getString(if (visible) R.string.hide_sub_categories else R.string.show_sub_categories)
    }

    /**
     * Quick amount helper: feeds the amount through appendDigit/appendDecimalPoint
     * so the display and expression stay consistent.
     */
    private fun appendDigits(amount: Double) {
        // Callers clear amountInput first, because appendDigit appends. Whole amounts are fed as
        // their integer digits. Fractional ones are formatted to two decimals and trimmed, so 2.5
        // is 250 cents, then "2.50", then "2.5".
        val cents = Math.round(amount * 100)
        if (cents % 100 != 0L) {
            val str = String.format(Locale.US, "%.2f", amount).trimEnd('0').trimEnd('.')
            str.forEach { c ->
                if (c == '.') appendDecimalPoint() else appendDigit(c.toString())
            }
            return
        }
        val str = (cents / 100).toString()
        str.forEach { c -> appendDigit(c.toString()) }
    }

    fun showCategory(def: CategoryDef2) {
        val binding = binding!!
        binding.categoryIcon.setImageResource(def.iconRes)
        binding.categoryName.text = def.name

        // The accent color comes from the category id, so the card's gradient and shadow follow
        // the selected category.
        val accent = CategoryCatalog.getColor(def.id)
        val dp = resources.displayMetrics.density

        // Category accent blended toward white and toward black for the gradient ends
        val lightTone = blendColor(accent, 0.14f, -0x1)
        val darkTone = blendColor(accent, 0.16f, Color.BLACK)

        // Amount card: accent gradient + corner spotlight
        val base = GradientDrawable(
            GradientDrawable.Orientation.TL_BR,
            intArrayOf(lightTone, darkTone)
        ).apply { cornerRadius = 20f * dp }

        // A radial gradient centered near the top-left corner fades from translucent white to
        // transparent, and it shares the base's corner radius so the layers line up.
        val spotlight = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 20f * dp
            gradientType = GradientDrawable.RADIAL_GRADIENT
            gradientRadius = 240f * dp
            setGradientCenter(0.10f, 0.02f)
            // Soft white-to-transparent radial alpha, no flat color
            colors = intArrayOf(0x3DFFFFFF, 0x00FFFFFF)
        }

        // Layers are drawn in array order, so the spotlight sits on top of the base gradient.
        binding.amountCard.background = LayerDrawable(arrayOf(base, spotlight))

        // Soft category-accent shadow for hierarchy
        binding.amountCard.elevation = 12f * dp
        // Tinted outline shadow colors require API 28 or later. Older devices keep the default
        // shadow with the same elevation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val shadowColor = Color.argb(
                (255 * 0.65f).toInt(),
                Color.red(accent),
                Color.green(accent),
                Color.blue(accent)
            )
            binding.amountCard.outlineSpotShadowColor = shadowColor
            binding.amountCard.outlineAmbientShadowColor = shadowColor
        }

        // Force white icon for contrast against the category-tinted background
        binding.categoryIcon.setColorFilter(Color.WHITE)
    }

    /** 二级分类面板：会员功能，非会员弹出开通提示。 */
    fun showSubCategoryPanel(def: CategoryDef2) {
        // Returns when the fragment is detached. The coroutine is tied to the view lifecycle, so
        // it is cancelled when the view is destroyed.
        val ctx = context ?: return
        viewLifecycleOwner.lifecycleScope.launch {
            // Refreshes member status only when nothing is cached yet. runCatching swallows a
            // failed refresh, and the isMember check then decides.
            if (memberRepo.currentStatus() == null) {
                runCatching { memberRepo.getStatus(false) }
            }
            val gate = if (memberRepo.isActive()) UnlockedBenefit
            else GateBlock("sub_category", "二级分类管理", "该功能为会员专属功能，开通会员即可使用")
            when (gate) {
                // Members get the recent sub-categories for this category and type in a list
                // dialog, and tapping one stores it as subCategory. Everyone else gets the upgrade
                // dialog.
                UnlockedBenefit -> viewModel.loadRecentSubCategories(def.id, transactionType) { recent ->
                    val items = recent.toTypedArray()
                    AlertDialog.Builder(ctx)
                        .setTitle(def.name)
                        .setItems(items) { _, which ->
                            subCategory = items[which]
                            updateSubCategoryLabel()
                        }
                        .show()
                }
                is GateBlock -> MemberDialogs.showPromoDialog(ctx, gate)
            }
        }
    }

    /** 按使用次数（同次数按原顺序）刷新列表，超过三项时显示展开/收起。 */
    fun refreshSubCategoryPanel(panel: NoteInputDialogBinding, adapter: SettingsDismissListener) {
        // Sorts items by use count, highest first, and ties keep their stored order. Example:
        // items [a, b, c] with counts b=2 and c=2 give b, c, a.
        val recent = AppUtils.loadCommonNotes(requireContext())
        val order = recent.order.withIndex().associate { it.value to it.index }
        val sorted = recent.order.sortedWith(
            compareByDescending<String> { recent.counts[it] ?: 0 }.thenBy { order[it] }
        )
        adapter.items.clear()
        adapter.items.addAll(sorted)
        adapter.notifyDataSetChanged()
        panel.btnCancel.visibility = if (sorted.isEmpty()) View.GONE else View.VISIBLE
        // The toggle is hidden only when there are three items or fewer and the list is collapsed.
        // The collapsed text shows how many items are beyond three.
        panel.btnConfirm.visibility = if (sorted.size <= 3 && !adapter.expanded) View.GONE else View.VISIBLE
        panel.btnConfirm.text = if (adapter.expanded) getString(R.string.collapse)
        else getString(R.string.show_more_count, sorted.size - 3)
    }

    fun submitRecord() {
        // The submit guard, the account requirement on non-collaborative ledgers and the
        // positive-amount check all run before anything is saved.
        if (isSubmitting) return
        val binding = binding ?: return
        if (!LedgerModeStore.isCollaborative() && !isAccountSelected) {
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.missing_info)
                .setMessage(R.string.hint_account)
                .setPositiveButton(R.string.confirm, null)
                .show()
            return
        }
        val finalAmount = calculateTotal()
        // Rejects zero and negative totals, such as an empty keypad or an expression like 5 - 8.
        if (finalAmount <= 0) {
            Toast.makeText(
                requireContext(), R.string.add_record_invalid, Toast.LENGTH_SHORT
            ).show()
            return
        }
        AddRecordAction2(this, 0).invoke(binding.submitButton)
    }

    private fun showDatePicker() {
        // Year, month and day wheels with labels, in a dialog. Confirming writes an ISO date, and
        // "today" clears selectedDate back to null.
        val ctx = requireContext()
        val density = resources.displayMetrics.density

        val cal = Calendar.getInstance()
        // Starts from the stored date when there is one, otherwise from the current date.
        selectedDate?.let { isoDateFormat.parse(it)?.let { d -> cal.time = d } }
        // The year range is 2000 to 2099. The day wheel starts with 31 and is narrowed by the
        // updateDayPicker call right after.
        val yearPicker = NumberPicker(ctx).apply { minValue = 2000; maxValue = 2099; value = cal.get(Calendar.YEAR) }
        val monthPicker = NumberPicker(ctx).apply { minValue = 1; maxValue = 12; value = cal.get(Calendar.MONTH) + 1 }
        val dayPicker = NumberPicker(ctx).apply { minValue = 1; maxValue = 31; value = cal.get(Calendar.DAY_OF_MONTH) }
        updateDayPicker(yearPicker, monthPicker, dayPicker)
        // Both the month and the year affect the month length, so either change re-clamps the day.
        monthPicker.setOnValueChangedListener { _, _, _ -> updateDayPicker(yearPicker, monthPicker, dayPicker) }
        yearPicker.setOnValueChangedListener { _, _, _ -> updateDayPicker(yearPicker, monthPicker, dayPicker) }

        // Fills the viewport so the three equally weighted columns spread across a wide dialog,
        // and scrolls when the dialog is narrower than the 300 dp the columns need.
        val pickerRow = HorizontalScrollView(ctx).apply {
            isFillViewport = true
            addView(LinearLayout(ctx).apply {
                orientation = LinearLayout.HORIZONTAL
                weightSum = 3f
                gravity = Gravity.CENTER
                addView(createPickerColumn(ctx, yearPicker, "年"), LinearLayout.LayoutParams((120 * density).toInt(), LinearLayout.LayoutParams.WRAP_CONTENT).apply { weight = 1f })
                addView(createPickerColumn(ctx, monthPicker, "月"), LinearLayout.LayoutParams((90 * density).toInt(), LinearLayout.LayoutParams.WRAP_CONTENT).apply { weight = 1f })
                addView(createPickerColumn(ctx, dayPicker, "日"), LinearLayout.LayoutParams((90 * density).toInt(), LinearLayout.LayoutParams.WRAP_CONTENT).apply { weight = 1f })
            })
        }
        AlertDialog.Builder(ctx).apply {
            setTitle(R.string.select_date)
            setView(pickerRow)
            setPositiveButton(R.string.confirm) { _, _ ->
                selectedDate = String.format(Locale.US, "%04d-%02d-%02d", yearPicker.value, monthPicker.value, dayPicker.value)
                binding!!.dateText.text = formatDisplayDate(selectedDate)
            }
            setNegativeButton(R.string.cancel, null)
            setNeutralButton(R.string.date_today) { _, _ ->
                selectedDate = null
                binding!!.dateText.text = formatDisplayDate(null)
            }
        }.show()
    }

    private fun showAccountPicker() {
        // One extra item is appended, so any index at or beyond accounts.size means adding a new
        // account.
        val items = accounts.map { it.name } + getString(R.string.add_new)
        AlertDialog.Builder(requireContext()).apply {
            setTitle(R.string.no_account_select)
            setItems(items.toTypedArray()) { _, which ->
                if (which < accounts.size) {
                    selectedAccountId = accounts[which].id
                    isAccountSelected = true
                    updateAccountName()
                } else {
                    val editInput = EditText(requireContext()).apply { hint = getString(R.string.hint_account) }
                    AlertDialog.Builder(requireContext()).apply {
                        setTitle(R.string.add_new)
                        setView(editInput)
                        setPositiveButton(R.string.add_new) { _, _ ->
                            val typed = editInput.text.toString().trim()
                            if (typed.isNotEmpty()) {
                                // Only asks the view model to add the account. The new account is
                                // not selected here; it reaches the list through the accounts
                                // observer.
                                viewModel.addAccount(typed)
                            }
                        }
                        setNegativeButton(R.string.cancel, null)
                    }.show()
                }
            }
        }.show()
    }

    /** 付款人选择：从当前账本成员中单选。 */
    private fun showMemberPicker() {
        // The payer list is single choice. Picking a member stores its userId, and the label shows
        // that member's display name in the current ledger.
        if (members.isEmpty()) {
            Toast.makeText(requireContext(), "当前账本暂无其他成员", Toast.LENGTH_SHORT).show()
            return
        }
        val ctx = requireContext()
        val displayNames = members.map {
            AppUtils.getMemberDisplayName(ctx, it.ledgerId, it.userId, it.userName)
        }
        AlertDialog.Builder(ctx)
            .setTitle("付款人")
            .setItems(displayNames.toTypedArray()) { _, which ->
                selectedUserId = members[which].userId
                updateMemberLabel()
            }
            .show()
    }

    /** 分摊成员选择：多选参与分摊的成员。 */
    private fun showSplitPicker() {
        if (members.isEmpty()) {
            Toast.makeText(requireContext(), "当前账本暂无其他成员", Toast.LENGTH_SHORT).show()
            return
        }
        val ctx = requireContext()
        SplitDialog(
            ctx, members, Math.round(abs(calculateTotal()) * 100), selectedUserId, splitMode,
            selectedMembers, splitAmounts, splitRatios, splitConfirmed, AddRecordAction2(this, 6)
        ).show()
    }

    companion object {
        // Stacks a small grey label above a picker in a centered vertical column.
        fun createPickerColumn(context: Context, picker: NumberPicker, label: String): LinearLayout {
            val column = LinearLayout(context)
            column.orientation = LinearLayout.VERTICAL
            column.gravity = Gravity.CENTER
            val title = TextView(context)
            title.text = label
            title.textSize = 13f
            title.setTextColor(0xFF999999.toInt())
            title.setPadding(0, 0, 0, 8)
            column.addView(title)
            column.addView(picker)
            return column
        }

        // 按年月限制可选天数
        fun updateDayPicker(yearPicker: NumberPicker, monthPicker: NumberPicker, dayPicker: NumberPicker) {
            // Caps the day wheel at the month's length and clamps a day that no longer fits.
            // Example: day 31 in February of a leap year becomes 29.
            val lengthOfMonth = YearMonth.of(yearPicker.value, monthPicker.value).lengthOfMonth()
            dayPicker.maxValue = lengthOfMonth
            if (dayPicker.value > lengthOfMonth) {
                dayPicker.value = lengthOfMonth
            }
        }

        /**
         * isoDateFormat parses and formats the stored dates, and displayDateFormat renders month
         * and day without leading zeros for the date row.
         */
        val isoDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        private val displayDateFormat = SimpleDateFormat("M月d日", Locale.CHINA)

        /** 金额转输入串：整数不带小数，至多两位小数时去掉末尾的 0。 */
        fun formatAmount(value: Double): String {
            // Checks whether value × 100 is a whole number. Whole values return their integer
            // digits, so 12.0 gives "12". Values with two decimals or fewer are trimmed, so 12.5
            // gives "12.5". Anything else goes through the plain "%.2f" branch and keeps exactly
            // two decimals.
            val scaled = value * 100
            val hasAtMostTwoDecimals = scaled == scaled.toLong().toDouble()
            if (hasAtMostTwoDecimals && value == value.toLong().toDouble()) {
                return value.toLong().toString()
            }
            return if (hasAtMostTwoDecimals) String.format(Locale.US, "%.2f", value).trimEnd('0').trimEnd('.')
            else String.format(Locale.US, "%.2f", value)
        }

        /**
         * Color.rgb builds an opaque color, so any alpha in the input color is dropped.
         */
        private fun blendColor(color: Int, ratio: Float, target: Int): Int =
            Color.rgb(
                blendChannel(Color.red(color), ratio, Color.red(target)),
                blendChannel(Color.green(color), ratio, Color.green(target)),
                blendChannel(Color.blue(color), ratio, Color.blue(target))
            )

        /**
         * Moves the channel toward the target by ratio, truncates it and clamps it to 0–255. A
         * ratio of 0 keeps the channel and 1 gives the target.
         */
        private fun blendChannel(channel: Int, ratio: Float, target: Int): Int =
            (target * ratio + (1 - ratio) * channel).toInt().coerceIn(0, 255)

        fun formatDisplayDate(date: String?): String {
            // A null date formats the current day.
            val parsed = if (date == null) Date() else isoDateFormat.parse(date) ?: Date()
            return displayDateFormat.format(parsed)
        }
    }
}
