/*
 * Bottom sheet for moving money between two accounts. It inflates its binding, wires every control
 * to ButtonClickListener with an action code, and observes the account list, keeping only
 * unarchived accounts and defaulting from and to to the first two. The listeners then read and
 * change fromAccountId, toAccountId, accounts and selectedDate directly, and save passes them to
 * the transfer repository before closing. The binding exists only between onCreateView and
 * onDestroyView, and every binding!! here assumes that window.
 */
package com.galtenor.xiaogou.ui.capital

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.data.model.Account
import com.galtenor.xiaogou.data.repository.AccountRepository
import com.galtenor.xiaogou.data.repository.TransferRepository
import com.galtenor.xiaogou.databinding.TransferSheetBinding
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject

/** 账户转账 Bottom Sheet */
@AndroidEntryPoint
class TransferSheet : HiltFragmentBase(0) {

    @Inject lateinit var accountRepository: AccountRepository
    @Inject lateinit var transferRepository: TransferRepository

    /**
     * Null outside the view's lifetime; onDestroyView clears it so the destroyed view hierarchy is
     * not held.
     */
    internal var binding: TransferSheetBinding? = null

    /**
     * 0 means no account is chosen, and the save check treats any id of 0 or below as missing.
     */
    internal var fromAccountId: Long = 0L
    internal var toAccountId: Long = 0L
    internal var accounts: List<Account> = emptyList()
    /**
     * Starts as today's date in DATE_FORMAT and is replaced when the user picks a date.
     */
    internal var selectedDate: String = DATE_FORMAT.format(Date())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TransferSheetBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onDestroyView() { super.onDestroyView(); binding = null }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (dialog as? BottomSheetDialog)?.let { sheetDialog ->
            sheetDialog.behavior?.let { behavior ->
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }

        val b = binding!!

        b.fromLayout.setOnClickListener(ButtonClickListener(this, 1))
        b.toLayout.setOnClickListener(ButtonClickListener(this, 2))
        b.dateLayout.setOnClickListener(ButtonClickListener(this, 3))
        b.cancelButton.setOnClickListener(ButtonClickListener(this, 4))
        b.saveButton.setOnClickListener(ButtonClickListener(this, 0))

        b.dateText.text = selectedDate
        observeAccounts()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), R.style.Theme_XiaoGou_BottomSheet)
    }

    internal suspend fun save(amount: Double, fee: Double, note: String) {
        transferRepository.create(fromAccountId, toAccountId, amount, fee, selectedDate, note)
        // dismiss runs only after create returns normally.
        dismiss()
    }

    private fun observeAccounts() {
        viewLifecycleOwner.lifecycleScope.launch {
            accountRepository.observeActiveAccounts().collectLatest { list ->
                accounts = list.filter { !it.archived
                }
                // 默认选中前两个账户
                if (fromAccountId == 0L && accounts.isNotEmpty()) {
                    fromAccountId = accounts[0].id
                }
                if (toAccountId == 0L && accounts.size >= 2) {
                    toAccountId = accounts[1].id
                }
                updateAccountLabels()
            }
        }
    }

    internal fun showAccountPicker(isFrom: Boolean) {
        if (accounts.isEmpty()) return
        // Labels follow the order of accounts so the dialog index maps back to the same account. A
        // balance of 1234.5 shows as ¥1234.50.
        val labels = accounts.map { "${it.name}（${String.format(Locale.US, "¥%.2f", it.balance)}）" }.toTypedArray()
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(
                if (isFrom) R.string.capital_transfer_from
                else R.string.capital_transfer_to
            )
            .setItems(labels, AccountDialogClickListener(0, this, isFrom))
            .show()
    }

    internal fun updateAccountLabels() {
        val b = binding!!
        // An id not found in accounts, including 0, shows the none text.
        b.fromText.text = accounts.firstOrNull { it.id == fromAccountId }?.name
            ?: getString(R.string.capital_transfer_account_none)
        b.toText.text = accounts.firstOrNull { it.id == toAccountId }?.name
            ?: getString(R.string.capital_transfer_account_none)
    }

    companion object {
        val DATE_FORMAT = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    }
}
