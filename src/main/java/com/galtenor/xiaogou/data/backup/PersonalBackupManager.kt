/*
 * Runs silent backups of personal data through SilentBackupRunner, with fileStore.collectAndSync
 * as the collect step. start launches a long-lived collector over transactions and active accounts
 * that caches their counts in latestCounts. Once any transaction is seen, it also sets a flag in
 * the "app_settings" prefs. backupNow, backupIfDueToday and flushOnBackground all go through
 * runSilentBackup, and only a successful daily run records the day.
 */
package com.galtenor.xiaogou.data.backup

import android.content.Context
import android.content.SharedPreferences
import com.galtenor.xiaogou.data.db.AccountDao
import com.galtenor.xiaogou.data.db.TransactionDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.launch

/**
 * 个人账本备份：只传个人账本。
 *
 * 触发：
 * - 每天第一次打开 App 后备份（[backupIfDueToday]）
 * - App 切到后台时备份（[flushOnBackground]）
 */
class PersonalBackupManager(
    private val appContext: Context,
    private val syncClient: SyncClient,
    private val transactionDao: TransactionDao,
    private val accountDao: AccountDao,
    private val fileStore: PersonalBackupFileStore
) {

    /**
     * SupervisorJob keeps one failing launch, a backup or the collector, from cancelling the
     * others on this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** 最近一次观察到的本机（流水数, 账户数） */
    @Volatile
    private var latestCounts: Pair<Int, Int>? = null

    /** 监听本机流水与未归档账户；一旦有流水就记下"本机曾有个人数据" */
    fun start() {
        scope.launch {
            combine(transactionDao.observeAll(), accountDao.observeActive()) { transactions, accounts ->
                if (transactions.isNotEmpty()) {
                    // Only ever set to true, never cleared here, so the flag stays true after
                    // transactions are later deleted.
                    prefs(appContext).edit().putBoolean("local_ever_had_personal_data", true).apply()
                }
                Pair(transactions.size, accounts.size)
            }.conflate().collect { counts -> latestCounts = counts }
        }
    }

    /** 立即备份，不做"今天备过没"的限制 */
    suspend fun backupNow(): Boolean = runSilentBackup()

    /** 每天第一次打开时备份；备份成功后把 [today] 记为上次备份日期 */
    fun backupIfDueToday(today: String) {
        // Plain string equality: any value other than the stored day, including a differently
        // formatted date, lets a backup start.
        if (prefs(appContext).getString("backup_last_day", null) == today) return
        scope.launch {
            if (runSilentBackup()) {
                // Recorded only on success, so a failed run is retried on the next call the same
                // day.
                prefs(appContext).edit().putString("backup_last_day", today).apply()
            }
        }
    }

    /** App 切到后台时再备份一次 */
    fun flushOnBackground() {
        scope.launch {
            // The result is ignored and no day is recorded, so this does not count toward the
            // daily backup.
            runSilentBackup()
        }
    }

    /** 所有备份触发的共同入口，返回是否备份成功 */
    private suspend fun runSilentBackup(): Boolean = SilentBackupRunner.run(
        appContext = appContext,
        syncClient = syncClient,
        collect = { fileStore.collectAndSync() },
        uploadContext = "登入成功后"
    )

    private fun prefs(ctx: Context): SharedPreferences =
        ctx.applicationContext.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
}
