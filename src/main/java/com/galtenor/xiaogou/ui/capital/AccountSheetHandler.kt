/*
 * Handles two sheet events, chosen by mode. Mode 0 validates the form and, for new accounts,
 * checks the account limit. It then builds an Account from the inputs and passes it to the view
 * model's save with a completion that reports success. Any other mode receives a CategoryDef,
 * prefills an empty name and refreshes the credit fields for that type.
 */
package com.galtenor.xiaogou.ui.capital

import android.widget.EditText
import android.widget.Toast
import com.galtenor.xiaogou.data.member.GateStatus
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.data.member.GateBlock
import com.galtenor.xiaogou.data.member.UnlockedBenefit
import com.galtenor.xiaogou.data.model.Account
import com.galtenor.xiaogou.ui.member.MemberDialogs
import com.galtenor.xiaogou.util.AccountTypes
import com.galtenor.xiaogou.util.CategoryDef
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.math.abs
import kotlinx.coroutines.runBlocking

class AccountSheetHandler(
    val sheet: AccountEditSheet,
    val mode: Int
) : (Any?) -> Unit {

    override fun invoke(o: Any?) {
        when (mode) {
            0 -> {
                // binding!! throws if the sheet no longer holds a binding, so this must run while
                // the sheet's views exist.
                val currentBinding = sheet.binding!!
                val name = currentBinding.etAccountName.text.toString().trim()
                // A blank or whitespace-only name stops the save with a toast before any limit
                // check or parsing happens.
                if (name.isEmpty()) {
                    Toast.makeText(sheet.requireContext(), R.string.account_name_hint, Toast.LENGTH_SHORT).show()
                    return
                }

                // New accounts are limited by the member benefits
                if (sheet.account == null) {
                    // runBlocking holds the calling thread until the count is returned, so the
                    // limit decision uses the current count.
                    val currentCount = runBlocking(EmptyCoroutineContext) { sheet.vm.accountCount() }
                    val maxAccounts = sheet.memberRepository.getBenefits().maxAccounts
                    // The check is strict: with maxAccounts 3 and 3 existing accounts the result
                    // is a GateBlock, while 2 existing accounts pass.
                    val access: GateStatus = if (currentCount < maxAccounts) {
                        UnlockedBenefit
                    } else {
                        GateBlock(
                            gateId = "max_accounts",
                            featureName = "\u65e0\u9650\u8d26\u6237\u7ba1\u7406",
                            reason = "\u514d\u8d39\u7528\u6237\u6700\u591a\u521b\u5efa 3 \u4e2a\u8d26\u6237\uff0c\u4f1a\u5458\u4e0d\u9650"
                        )
                    }
                    when (access) {
                        is GateBlock -> {
                            // Both gate outcomes return without saving; shouldShowGate only
                            // chooses between the promo dialog and a toast with the reason.
                            if (sheet.memberRepository.shouldShowGate(access.gateId)) {
                                MemberDialogs.showPromoDialog(sheet.requireContext(), access)
                            } else {
                                Toast.makeText(sheet.requireContext(), access.reason, Toast.LENGTH_SHORT).show()
                            }
                            return
                        }
                        UnlockedBenefit -> Unit
                    }
                }

                val amountText = currentBinding.etBalance.text.toString().trim()
                // Empty or unparsable input becomes 0.0 rather than an error.
                val inputAmount = amountText.toDoubleOrNull() ?: 0.0
                val selectedType = sheet.typeAdapter.selectedCurrency
                val isLiability = AccountTypes.isLiabilityType(selectedType)
                // The sign typed by the user is ignored: for a liability type both 500 and -500
                // become -500.0, and for other types both become 500.0.
                val adjustedAmount = if (isLiability) -abs(inputAmount) else abs(inputAmount)
                // Days are read only for the credit type. A non-integer entry becomes 0, and any
                // other value is clamped to 1..31. All other types store 0.
                val closingDay = if (selectedType == "credit") {
                    val day = currentBinding.etStatementDay.text.toString().trim().toIntOrNull()
                    if (day != null) day.coerceIn(1, 31) else 0
                } else {
                    0
                }
                val dueDay = if (selectedType == "credit") {
                    val day = currentBinding.etRepayDay.text.toString().trim().toIntOrNull()
                    if (day != null) day.coerceIn(1, 31) else 0
                } else {
                    0
                }
                val existingAccount = sheet.account
                val savedAccount = if (existingAccount != null) {
                    // copy keeps every other field of the existing account, while balance and
                    // initialBalance are both overwritten with the entered amount.
                    existingAccount.copy(
                        name = name,
                        type = selectedType,
                        balance = adjustedAmount,
                        initialBalance = adjustedAmount,
                        statementDay = closingDay,
                        repayDay = dueDay
                    )
                } else {
                    // A new account also stores the type string as its color value.
                    Account(
                        name = name,
                        type = selectedType,
                        balance = adjustedAmount,
                        initialBalance = adjustedAmount,
                        iconName = selectedType,
                        statementDay = closingDay,
                        repayDay = dueDay
                    )
                }

                val viewModel = sheet.vm
                // The completion's mode 0 branch shows the saved toast and calls sheet.U.
                viewModel.save(savedAccount, AccountSheetCompletion(sheet, 0))
            }
            else -> {
                // Any mode other than 0 expects a CategoryDef; any other argument makes this cast
                // throw ClassCastException.
                val def = o as CategoryDef
                val currentBinding = sheet.binding!!
                val text = currentBinding.etAccountName.text
                // Prefill the name only when the user has not typed one
                if (text.isNullOrBlank()) {
                    sheet.binding!!.etAccountName.setText(def.defaultName)
                }
                // Credit fields always follow the picked category's type, even when the name was
                // already filled in.
                sheet.updateCreditFields(def.type)
            }
        }
    }
}
