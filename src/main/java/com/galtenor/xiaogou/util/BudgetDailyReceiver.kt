/*
 * Runs budget checks each time the broadcast arrives: the daily check always, the weekly check on
 * Sundays and the monthly check on the last day of the month. The work runs in a coroutine on the
 * IO dispatcher, so onReceive returns at once; goAsync keeps the broadcast open until it ends.
 */
package com.galtenor.xiaogou.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.galtenor.xiaogou.XiaogouAppComponent
import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.android.EntryPointAccessors
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * 预算提醒的每日检查接收器
 *
 * 每次触发都检查日预算，星期日另查周预算，月末另查月预算
 */
@AndroidEntryPoint
class BudgetDailyReceiver : BroadcastReceiver() {

    @Inject
    lateinit var budgetWatcher: BudgetWatcher

    override fun onReceive(context: Context, intent: Intent) {
        budgetWatcher = (EntryPointAccessors.fromApplication(context, BudgetDailyReceiverEntryPoint::class.java)
            as XiaogouAppComponent).budgetWatcherProvider.get()
        // 在后台协程中执行检查，避免阻塞主线程
        val pending = goAsync()
        val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
        scope.launch {
            // A failure in any check is swallowed and skips the checks that follow it.
            runCatching {
                // 每日检查
                budgetWatcher.checkDaily(context)

                // 如果今天是星期日，也顺便检查一下周预算
                val calendar = java.util.Calendar.getInstance()
                if (calendar.get(java.util.Calendar.DAY_OF_WEEK) == java.util.Calendar.SUNDAY) {
                    budgetWatcher.checkWeekly(context)
                }

                // 如果今天是月末（本月最后一天），也顺便检查一下月预算
                val lastDay = calendar.getActualMaximum(java.util.Calendar.DAY_OF_MONTH)
                val today = calendar.get(java.util.Calendar.DAY_OF_MONTH)
                if (today == lastDay) {
                    budgetWatcher.checkMonthly(context)
                }
            }
            pending.finish()
        }
    }
}
