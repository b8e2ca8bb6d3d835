/*
 * Runs silent personal backups on IO coroutines. start watches local transactions and active
 * accounts (caching their counts and, once any transaction is seen, setting
 * "local_ever_had_personal_data" in the "app_settings" prefs) and launches one backup if enabled.
 * backupIfDueToday and flushOnBackground only launch once the "personal_backup_enabled" setting is
 * on. runSilentBackup needs an active member, delegates to the repository, and records the day in
 * "backup_last_day" so that backupIfDueToday runs at most once per day.
 */
package com.galtenor.xiaogou.data.backup

import android.content.Context
import com.galtenor.xiaogou.data.member.MemberRepository
import app.data.dao.AccountDao
import dao.TransactionDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.launch
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 个人账本备份：只传个人账本。
 *
 * 触发：
 * - 每天第一次打开 App 后备份（[backupIfDueToday]）
 * - App 切到后台时备份（[flushOnBackground]）
 */
class PersonalBackupManager(
    private val appContext: Context,
    private val repository: PersonalBackupRepository,
    private val transactionDao: TransactionDao,
    private val accountDao: AccountDao,
    private val memberRepository: MemberRepository
) {
    /**
     * SupervisorJob stops one failed backup launch from cancelling the scope for later ones.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    @Volatile private var started = false
    @Volatile var lastRunTime = 0L

    /** 最近一次观察到的本机（流水数, 账户数） */
    @Volatile
    private var latestCounts: Pair<Int, Int>? = null

    fun backupIfDueToday() {
        val prefs = appContext.applicationContext.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
        if (!prefs.getBoolean("personal_backup_enabled", false)) return
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        val last = prefs.getString("backup_last_day", "") ?: ""
        // Both sides use the same yyyy-MM-dd Locale.US format, so equality means a backup already
        // ran today.
        if (last == today) return
        scope.launch {
            runSilentBackup()
        }
    }

    /**
     * Unlike backupIfDueToday, this ignores the day marker and launches whenever backup is
     * enabled.
     */
    fun flushOnBackground() {
        val prefs = appContext.applicationContext.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
        if (!prefs.getBoolean("personal_backup_enabled", false)) return
        scope.launch {
            runSilentBackup()
        }
    }

    /** 立即备份，不做"今天备过没"的限制 */
    suspend fun backupNow(): Boolean = runSilentBackup()

    suspend fun runSilentBackup(): Boolean {
        // An inactive member returns false and leaves the day marker untouched.
        if (!memberRepository.isActive()) return false
        return try {
            val result = repository.backupNow(force = false)
            // Only a backup that actually ran marks today as done.
            if (!result.skipped) {
                val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
                appContext.applicationContext.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                    .edit().putString("backup_last_day", today).apply()
            }
            // True means no exception was thrown, even if the repository skipped the backup.
            true
        } catch (e: Exception) {
            Timber.e(e)
            false
        }
    }

    /**
     * Launches once per instance; the backup only runs when the enabled setting is on. The watcher only ever sets
     * "local_ever_had_personal_data", so the flag stays after transactions are deleted.
     */
    fun start() {
        if (started) return
        started = true
        scope.launch {
            combine(transactionDao.observeAll(), accountDao.observeActiveAccounts()) { transactions, accounts ->
                if (transactions.isNotEmpty()) {
                    appContext.applicationContext.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                        .edit().putBoolean("local_ever_had_personal_data", true).apply()
                }
                Pair(transactions.size, accounts.size)
            }.conflate().collect { counts -> latestCounts = counts }
        }
        val prefs = appContext.applicationContext.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
        if (prefs.getBoolean("personal_backup_enabled", false)) scope.launch {
            runSilentBackup()
        }
    }
}
