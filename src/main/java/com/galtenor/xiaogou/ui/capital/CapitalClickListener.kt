/*
 * Dispatches CapitalActivity button clicks by kind: kind 0 closes the screen, kinds 1 and 2 both
 * open the account edit sheet with no account, and any other kind opens the transfer sheet.
 */
package com.galtenor.xiaogou.ui.capital

import android.view.View
import android.widget.Toast
import com.galtenor.xiaogou.R

class CapitalClickListener(
    val activity: CapitalActivity,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> activity.finish()
            1 -> activity.showAccountEditSheet(null)
            2 -> activity.showAccountEditSheet(null)
            else -> {
                // 转账按钮：账户少于两个时禁止转账
                val state = activity.viewModel.uiState.value as CapitalUiState?
                val totalAccounts = state?.let { it.assets.size + it.liabilities.size } ?: -1
                // A transfer needs at least two accounts across assets and liabilities. With 0 or
                // 1 account a toast shows instead. A null state yields -1, which is outside 0..1,
                // so the sheet still opens.
                if (totalAccounts in 0..1) {
                    Toast.makeText(activity, R.string.capital_transfer_need_two_accounts, Toast.LENGTH_SHORT).show()
                    return
                }
                val sheet = TransferSheet()
                sheet.show(activity.supportFragmentManager, "TransferSheet")
            }
        }
    }
}
