/*
 * Shows an edit/delete popup anchored to the tapped view for one account. Item ids 1 and 2 must
 * match the ids AccountMenuItemListener checks.
 */
package com.galtenor.xiaogou.ui.capital

import android.view.View
import android.widget.PopupMenu
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.data.model.Account

class AccountAnchorHandler(val activity: CapitalActivity) : (Account, View) -> Unit {

    override fun invoke(account: Account, view: View) {
        val a = activity
        val acc = account
        val popup = PopupMenu(a, view)
        popup.menu.add(0, 1, 0, R.string.capital_edit)
        popup.menu.add(0, 2, 1, R.string.capital_delete_account)
        popup.setOnMenuItemClickListener(AccountMenuItemListener(a, acc))
        popup.show()
    }
}
