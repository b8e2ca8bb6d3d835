/*
 * Handles clicks on the add-record screen, using an integer action code fixed at construction, so
 * one listener class serves many buttons. Most branches read or flip state held on the
 * AddRecordFragment, such as the selected account, the refundable and budget flags, continuous
 * mode, and the amount input and expression tokens. They then call the fragment's matching update
 * or refresh method so the view follows the state. Other branches build dialogs whose item
 * callbacks are DialogActionListener instances with their own codes, which carry the user's choice
 * back into the fragment.
 */
package com.galtenor.xiaogou.ui.add

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import binding.NoteInputDialogBinding
import com.google.android.gms.internal.mlkit_vision_common.e4
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.util.AppUtils
import com.galtenor.xiaogou.util.CategoryCatalog
import kotlin.jvm.internal.Ref

/**
 * [AddRecordFragment] 上各按钮的点击处理，按 [action] 分派。
 */
class AddRecordActionListener(
    private val fragment: AddRecordFragment,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> {
                // 账户选择对话框
                if (fragment.accounts.isNotEmpty()) {
                    // Index 0 of the options is the no-account entry, so account i sits at index i
                    // + 1. The loop below keeps that offset when it finds the row to preselect. It
                    // leaves 0 when no account id equals selectedAccountId. Example: a match on
                    // accounts[1] gives selected = 2.
                    val options = buildList {
                        add(fragment.getString(R.string.no_associated_account))
                        addAll(fragment.accounts.map { it.name })
                    }
                    var selected = 0
                    for (i in fragment.accounts.indices) {
                        if (fragment.accounts[i].id == fragment.selectedAccountId) { selected = i + 1; break }
                    }
                    val builder = MaterialAlertDialogBuilder(fragment.requireContext())
                    builder.setTitle(R.string.choose_account_scope)
                    val items = options.toTypedArray()
                    // The chosen row is handled by DialogActionListener code 3, which receives the
                    // offset index described above.
                    val listener = DialogActionListener(fragment, 3)
                    builder.setSingleChoiceItems(items, selected, listener)
                    builder.setNegativeButton(R.string.cancel, null)
                    builder.show()
                    // Returning here keeps the no-accounts toast below from showing once the
                    // dialog is up.
                    return
                }
                Toast.makeText(fragment.requireContext(), R.string.no_accounts, Toast.LENGTH_SHORT).show()
            }
            1 -> {
                // 备注输入对话框：输入框 + 二级类目列表
                val dv: View = fragment.layoutInflater.inflate(R.layout.s_note_input_dialog, null, false)
                // missingId always names the lookup in progress. If any of the four views is
                // absent, the exception at the end reports the first one that was not found.
                var missingId = R.id.etNoteInput
                val etNote = e4.a(dv, R.id.etNoteInput) as EditText?
                if (etNote != null) {
                    missingId = R.id.rvSubCategory
                    val rvSubCategory = e4.a(dv, R.id.rvSubCategory) as RecyclerView?
                    if (rvSubCategory != null) {
                        missingId = R.id.btnCancel
                        val btnCancel = e4.a(dv, R.id.btnCancel) as TextView?
                        if (btnCancel != null) {
                            missingId = R.id.btnConfirm
                            val btnConfirm = e4.a(dv, R.id.btnConfirm) as TextView?
                            if (btnConfirm != null) {
                                val root = dv as LinearLayout
                                val binding = NoteInputDialogBinding(root, etNote, rvSubCategory, btnCancel, btnConfirm)
                                // The dialog's input is prefilled with the current note, and the
                                // cursor is placed after its last character.
                                etNote.setText(fragment.binding!!.noteInput.text)
                                etNote.setSelection(fragment.binding!!.noteInput.text.length)
                                // These holders let callbacks built before the dialog and adapter
                                // exist reach them later. adapterRef is filled right after the two
                                // listeners are constructed. dialogRef is filled only when h()
                                // returns at the end of this branch.
                                val dialogRef = Ref.ObjectRef<Any?>()
                                val adapterRef = Ref.ObjectRef<SettingsDismissListener>()
                                val onPick = MultiActionLambda(fragment, 0, dialogRef)
                                val onAction = RecordActionLambda(fragment, adapterRef, binding, 0)
                                adapterRef.element = SettingsDismissListener(onPick, onAction)
                                rvSubCategory.setLayoutManager(LinearLayoutManager(fragment.requireContext()))
                                rvSubCategory.setAdapter(adapterRef.element)
                                // This button inside the layout does not confirm the note.
                                // AddRecordDialogListener code 1 flips the adapter's edit mode and
                                // refreshes the sub-category panel.
                                btnConfirm.setOnClickListener(AddRecordDialogListener(adapterRef, fragment, binding, 1))
                                fragment.refreshSubCategoryPanel(binding, adapterRef.element)
                                val sheetDialog = MaterialAlertDialogBuilder(fragment.requireContext())
                                sheetDialog.setTitle(R.string.category_note_set)
                                sheetDialog.setView(root)
                                // The dialog's own OK button passes the binding to
                                // DialogClickListener code 0.
                                sheetDialog.setPositiveButton(android.R.string.ok, DialogClickLambda(binding, 0, fragment))
                                sheetDialog.setNegativeButton(R.string.cancel, null)
                                val currentNote = fragment.binding!!.noteInput.text
                                // The extra button, handled by DialogActionListener code 2, is
                                // added only when the note already has text.
                                if (currentNote.length > 0) {
                                    sheetDialog.setNeutralButton(2131952437, DialogActionListener(fragment, 2))
                                }
                                dialogRef.element = sheetDialog.show()
                                return
                            }
                        }
                    }
                }
                // Reached only when one of the four view lookups returned null.
                throw NullPointerException("Missing required view with ID: " + dv.resources.getResourceName(missingId))
            }
            2 -> {
                // 选中适配器当前的类目，找不到时退回当前类型的默认类目
                val selectedId = fragment.categoryAdapter.selectedId
                // An id that is not among categoriesFor(transactionType) falls back to that type's
                // default category, the same as when no id is selected. So selectCategory always
                // receives a category of the current type.
                val cat = if (selectedId != null) {
                    CategoryCatalog.categoriesFor(fragment.transactionType).firstOrNull { it.id == selectedId }
                        ?: CategoryCatalog.defaultCategory(fragment.transactionType)
                } else {
                    CategoryCatalog.defaultCategory(fragment.transactionType)
                }
                fragment.showCategory(cat)
            }
            3 -> {
                // Each flag flip is followed by its view update, so the toggle and its display
                // stay in step.
                fragment.isRefundable = !fragment.isRefundable
                fragment.updateRefundableToggle()
            }
            4 -> {
                fragment.isExcludedFromBudget = !fragment.isExcludedFromBudget
                fragment.updateExcludeBudgetToggle()
            }
            5 -> {
                fragment.setTransactionType("expense")
            }
            6 -> {
                fragment.setTransactionType("income")
            }
            7 -> {
                // The order of this array sets the indices that DialogActionListener code 4
                // receives: 0 is expense, 1 is income, 2 is transfer out.
                val modeOptions = arrayOf(
                    fragment.getString(R.string.transaction_type_expense),
                    fragment.getString(R.string.transaction_type_income),
                    fragment.getString(R.string.transfer_out)
                )
                val builder = MaterialAlertDialogBuilder(fragment.requireContext())
                builder.setItems(modeOptions, DialogActionListener(fragment, 4))
                builder.show()
            }
            8 -> {
                // 选择垫付人
                if (fragment.members.isEmpty()) return
                val items = fragment.members.map { AppUtils.memberDisplayName(fragment.requireContext(), it.ledgerId, it.userId, it.userName) }.toTypedArray()
                // indexOfFirst gives -1 when selectedUserId matches no member. coerceAtLeast(0)
                // then preselects the first member instead.
                val currentIdx = fragment.members.indexOfFirst { it.userId == fragment.selectedUserId }.coerceAtLeast(0)
                AlertDialog.Builder(fragment.requireContext())
                    .setTitle("选择垫付人")
                    .setSingleChoiceItems(items, currentIdx, DialogActionListener(fragment, 1))
                    .show()
            }
            9 -> {
                // 打开分摊对话框，按金额（分）分摊
                if (fragment.members.isEmpty()) return
                // The absolute value keeps the amount positive, and Math.round converts yuan to
                // whole cents as a Long. Example: a total of -8.5 gives 8.5, then 850.0, then 850.
                val diff = Math.abs(fragment.calculateTotal())
                val diffCents = Math.round(diff * 100)
                // The dialog receives copies of the current split settings and the submitting
                // flag. The outcome returns through RecordActionLambda code 6.
                SplitDialog(
                    fragment.requireContext(),
                    fragment.members,
                    diffCents,
                    fragment.selectedUserId,
                    fragment.splitMode,
                    fragment.selectedMembers,
                    fragment.splitAmounts,
                    fragment.splitRatios,
                    fragment.splitConfirmed,
                    AddRecordAction2(fragment, 6)
                ).show()
            }
            10 -> {
                val builder = MaterialAlertDialogBuilder(fragment.requireContext())
                builder.setTitle(R.string.ai_scan_clear_confirm_title)
                builder.setMessage(R.string.ai_scan_clear_confirm_message)
                // Clearing happens only when the confirm action runs DialogActionListener code 0.
                // Cancel does nothing.
                builder.setPositiveButton(R.string.ai_scan_clear_confirm_action, DialogActionListener(fragment, 0))
                builder.setNegativeButton(R.string.cancel, null)
                builder.show()
            }
            11 -> fragment.setSubCategoryVisible(!fragment.subCategoryVisible)
            12 -> {
                AppUtils.performClickFeedback(v)
                fragment.submitRecord()
            }
            13 -> {
                // 退格：先删当前输入的末位；当前输入为空时取回表达式最后一段，并重算前面部分
                AppUtils.performClickFeedback(v)
                // Backspace first trims the number being typed. Only when that input is empty does
                // it reopen the expression.
                if (fragment.amountInput.isNotEmpty()) {
                    fragment.amountInput = fragment.amountInput.substring(0, fragment.amountInput.length - 1)
                } else {
                    val parts = fragment.expressionParts
                    if (parts.isNotEmpty()) {
                        ExpressionTokens.normalize(parts)
                        // The list is checked again after normalize, so removeLast never runs on
                        // an empty list.
                        if (parts.isNotEmpty()) {
                            fragment.amountInput = parts.removeLast()
                        }
                        // The running total is rebuilt from the remaining tokens rather than by
                        // undoing one step. A number adds its value times the current sign and
                        // resets the sign to +1, and an unparsable token counts as 0. Example: if
                        // the tokens after normalize are ["5", "-", "3"], amountInput becomes "3".
                        // The replay then gives pendingTotal 5.0 and pendingSign -1.
                        fragment.pendingTotal = 0.0
                        fragment.pendingSign = 1
                        for (tok in parts) {
                            when (tok) {
                                "+" -> fragment.pendingSign = 1
                                "-" -> fragment.pendingSign = -1
                                else -> {
                                    fragment.pendingTotal += fragment.pendingSign * (tok.toDoubleOrNull() ?: 0.0)
                                    fragment.pendingSign = 1
                                }
                            }
                        }
                    }
                }
                // Operator highlights and the display are refreshed on both paths, including when
                // nothing was deleted.
                fragment.resetOperatorButtons()
                fragment.updateAmountDisplay()
            }
            14 -> {
                AppUtils.performOperatorFeedback(v)
                // Plus passes 1 to applyOperator and minus passes -1.
                fragment.applyOperator(1)
            }
            15 -> {
                AppUtils.performOperatorFeedback(v)
                fragment.applyOperator(-1)
            }
            16 -> {
                // The mode is saved under record_prefs / continuous_on on every flip, so the
                // stored value always matches the field. Code 17 does the same without click
                // feedback.
                fragment.continuousMode = !fragment.continuousMode
                val prefs = fragment.requireContext().getSharedPreferences("record_prefs", Context.MODE_PRIVATE)
                prefs.edit().putBoolean("continuous_on", fragment.continuousMode).apply()
                fragment.updateContinuousToggle()
                AppUtils.performClickFeedback(v)
            }
            17 -> {
                fragment.continuousMode = !fragment.continuousMode
                val prefs = fragment.requireContext().getSharedPreferences("record_prefs", Context.MODE_PRIVATE)
                prefs.edit().putBoolean("continuous_on", fragment.continuousMode).apply()
                fragment.updateContinuousToggle()
            }
            else -> fragment.requireActivity().finish()
        }
    }
}
