// Kept out of src/main/java until CreditCardReminderChecker builds (it opens the missing ui.capital.CapitalActivity); move it there then.
package com.galtenor.xiaogou.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.data.dao.AccountDao
import com.galtenor.xiaogou.XiaogouAppComponent
import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.android.EntryPointAccessors
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** 信用卡还款/账单日提醒：每日 09:00 闹钟触发，检查并发送通知 */
@AndroidEntryPoint
class CreditCardReminderReceiver : BroadcastReceiver() {

    @Inject
    lateinit var accountDao: AccountDao

    override fun onReceive(context: Context, intent: Intent) {
        accountDao = (EntryPointAccessors.fromApplication(context, CreditCardReminderEntryPoint::class.java)
            as XiaogouAppComponent).accountDao()
        val pending = goAsync()
        CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
            try {
                runCatching { CreditCardReminderChecker.checkCreditCardReminders(context, accountDao) }
            } finally {
                pending.finish()
            }
        }
    }
}
