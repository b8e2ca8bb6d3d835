/*
 * Forwards a click on an account row to the adapter. Action 0 passes the account and the tapped
 * view to rowHandler; any other action passes only the account to callback.
 */
package com.galtenor.xiaogou.ui.capital

import android.view.View
import com.galtenor.xiaogou.data.model.Account

internal class AccountRowClickListener(private val owner: CapitalRowAdapter, private val account: Account, private val action: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> owner.rowHandler(account, view)
            else -> owner.callback(account)
        }
    }
}
