/*
 * Routes clicks on the detail screen by action code: 0 closes the activity and 1 opens
 * AccountEditSheet for the loaded account. 2 moves the period offset back by one, and any other
 * value moves it forward.
 */
package com.galtenor.xiaogou.ui.capital

import android.os.Bundle
import android.view.View

class CapitalDetailClickListener(val activity: CapitalDetailActivity, val action: Int) : View.OnClickListener {
    private val b = activity
    override fun onClick(v: View) {
        // Forward steps stop at 0, so the offset never rises above zero; from -1 it goes to 0 and
        // then stays there.
        when(action) {
            0 -> { activity.finish() } 
            1 -> { openEntrySheet() }
            2 -> { b.viewModel.shiftMonth(-1) }
            else -> { if ((b.viewModel.monthOffsetLiveData.value ?: 0) < 0) b.viewModel.shiftMonth(1) }
        }
    }

    /** 打开 AccountEditSheet 编辑当前账户 */
    private fun openEntrySheet() {
        // Nothing opens while the account has not loaded.
        val acc = b.viewModel.accountLiveData.value ?: return
        val sheet = AccountEditSheet().apply { arguments = Bundle().apply { putSerializable("account_json", acc) } }
        sheet.show(b.supportFragmentManager, "AccountEditSheet")
    }

}
