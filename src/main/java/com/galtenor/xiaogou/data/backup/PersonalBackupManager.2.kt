/*
 * Runs a silent personal backup on IO coroutines, which only start once the
 * "personal_backup_enabled" setting is on; start, backupIfDueToday and flushOnBackground all
 * launch runSilentBackup. runSilentBackup needs an active member, delegates to the repository, and
 * records the day in "backup_last_day" so that backupIfDueToday runs at most once per day.
 */
package com.galtenor.xiaogou.data.backup

import android.content.Context
import com.galtenor.xiaogou.data.member.MemberRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import logging.AppLog
import sync.FileStore
import sync.NotesSyncClient
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PersonalBackupManager(
    private val appContext: Context,
    private val repository: PersonalBackupRepository,
    private val syncClient: NotesSyncClient?,
    private val fileStore: FileStore?,
    private val memberRepository: MemberRepository
) {
    /**
     * SupervisorJob stops one failed backup launch from cancelling the scope for later ones.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    @Volatile private var started = false
    @Volatile private var lastRunTime = 0L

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
            AppLog.logger.error()
            false
        }
    }

    fun start() {
        // Launches once per instance and does not check the enabled setting.
        if (started) return
        started = true
        scope.launch {
            runSilentBackup()
        }
    }
}
