/*
 * Holds the current ledger mode and the active collaborative ledger id as in-memory StateFlows,
 * persisted per user in the "ledger_mode" SharedPreferences under keys suffixed with the user id.
 * initialize must run first: it captures the application context and reads the user id and account
 * from "user_session". When mode is restored, a pinned mode and ledger take precedence over the
 * last saved mode. Switching modes updates the flows first, then persists the choice and refreshes
 * the add-record widget. A display name for the personal ledger is also exposed.
 */
package com.galtenor.xiaogou.data.collab

import android.content.Context
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.widget.AddRecordWidget
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 账本模式管理器 — 内存 StateFlow + SharedPreferences 持久化。
 * personal_name 存 SharedPreferences（key: personal_name_{userId}）。
 */
object LedgerModeStore {

    /**
     * Stays null until initialize runs, and every method that reads or writes preferences returns
     * early (empty, null or false) while it is null.
     */
    @Volatile
    var appContext: Context? = null

    fun initialize(context: Context) {
        appContext = context.applicationContext
        val prefs = context.getSharedPreferences("user_session", Context.MODE_PRIVATE)
        val newUserId = prefs.getString("user_id", "") ?: ""
        val newUserAccount = prefs.getString("account", "") ?: ""

        // On the first call lastUserId is null, so this is false; restoring then happens only
        // because initialized is still false.
        val userChanged = lastUserId != null && lastUserId != newUserId

        userId = newUserId
        userAccount = newUserAccount
        // Runs after userId is assigned so the new user's personal_name key is read.
        refreshPersonalName()

        // Restoring only on first use or a user switch keeps repeat calls for the same user from
        // overwriting the in-memory mode.
        if (!initialized || userChanged) {
            restoreMode()
            initialized = true
        }
        lastUserId = newUserId
    }

    @Volatile var initialized: Boolean = false
    @Volatile var lastUserId: String? = null

    /**
     * Starts as PERSONAL with an empty ledger id until restoreMode or a switch sets them.
     */
    val modeState = MutableStateFlow(LedgerModeManager.Mode.PERSONAL)
    val modeFlow: StateFlow<LedgerModeManager.Mode> = modeState.asStateFlow()

    private val ledgerIdState = MutableStateFlow("")
    val ledgerIdFlow: StateFlow<String> = ledgerIdState.asStateFlow()

    private val personalNameState = MutableStateFlow("")
    val personalNameFlow: StateFlow<String> = personalNameState.asStateFlow()

    @Volatile
    var userId: String = ""

    @Volatile
    var userAccount: String = ""

    fun getPinnedLedgerId(): String {
        val ctx = appContext ?: return ""
        if (userId.isBlank()) return ""
        return ctx.getSharedPreferences("ledger_mode", Context.MODE_PRIVATE)
            .getString("pinned_ledger_$userId", "") ?: ""
    }

    fun getPinnedMode(): LedgerModeManager.Mode? {
        val ctx = appContext ?: return null
        if (userId.isBlank()) return null
        val saved = ctx.getSharedPreferences("ledger_mode", Context.MODE_PRIVATE)
            .getString("pinned_mode_$userId", null)
        // A stored string that is not a Mode constant makes valueOf throw, and runCatching turns
        // that into null.
        return saved?.let { runCatching { LedgerModeManager.Mode.valueOf(it) }.getOrNull() }
    }

    /**
     * Checks only that the key exists, so it can be true while getPinnedMode returns null for an
     * unparseable value.
     */
    fun hasPinnedMode(): Boolean {
        val ctx = appContext ?: return false
        if (userId.isBlank()) return false
        return ctx.getSharedPreferences("ledger_mode", Context.MODE_PRIVATE)
            .getString("pinned_mode_$userId", null) != null
    }

    fun isCollaborative(): Boolean = modeState.value == LedgerModeManager.Mode.COLLABORATIVE

    fun unpinLedger(ledgerId: String) {
        val ctx = appContext ?: return
        if (userId.isBlank() || ledgerId.isBlank()) return

        // The pin is dropped only if it names this ledger; a pinned personal mode stores "" and
        // never matches a non-blank id.
        if (getPinnedLedgerId() == ledgerId) {
            ctx.getSharedPreferences("ledger_mode", Context.MODE_PRIVATE).edit()
                .remove("pinned_mode_$userId")
                .remove("pinned_ledger_$userId")
                .apply()
        }

        // If this ledger is the one being shown, fall back to personal mode, which also persists
        // PERSONAL.
        if (modeState.value == LedgerModeManager.Mode.COLLABORATIVE &&
            ledgerIdState.value == ledgerId) {
            switchToPersonal()
        }
    }

    fun saveMode(mode: LedgerModeManager.Mode, ledgerId: String) {
        val ctx = appContext ?: return
        if (userId.isBlank()) return
        ctx.getSharedPreferences("ledger_mode", Context.MODE_PRIVATE).edit()
            .putString("mode_$userId", mode.name)
            .putString("ledger_$userId", ledgerId)
            .apply()
        // The widget is refreshed on every save, including when switching to personal.
        AddRecordWidget.widgetHelper.refresh(ctx)
    }

    /**
     * Pins whatever is in memory, e.g. collaborative on ledger "L1" stores
     * pinned_mode=COLLABORATIVE and pinned_ledger=L1.
     */
    fun pinCurrentMode() {
        val ctx = appContext ?: return
        if (userId.isBlank()) return
        ctx.getSharedPreferences("ledger_mode", Context.MODE_PRIVATE).edit()
            .putString("pinned_mode_$userId", modeState.value.name)
            .putString("pinned_ledger_$userId", ledgerIdState.value)
            .apply()
    }

    fun refreshPersonalName() {
        val ctx = appContext ?: return
        val saved = if (userId.isBlank()) null
            else ctx.getSharedPreferences("ledger_mode", Context.MODE_PRIVATE)
                .getString("personal_name_$userId", null)
        // Falls back from a non-blank saved name to the string resource, then to the literal.
        personalNameState.value = saved?.takeIf { it.isNotBlank() }
            ?: appContext?.getString(R.string.ledger_personal_default)
            ?: "个人账本"
    }

    fun restoreMode() {
        val ctx = appContext ?: return
        if (userId.isBlank()) return
        val prefs = ctx.getSharedPreferences("ledger_mode", Context.MODE_PRIVATE)

        val pinnedMode = prefs.getString("pinned_mode_$userId", null)
        val pinnedLedger = prefs.getString("pinned_ledger_$userId", null) ?: ""
        // A pinned COLLABORATIVE with a blank ledger id is ignored and falls through to the saved
        // mode.
        if (pinnedMode == LedgerModeManager.Mode.COLLABORATIVE.name && pinnedLedger.isNotBlank()) {
            modeState.value = LedgerModeManager.Mode.COLLABORATIVE
            ledgerIdState.value = pinnedLedger
            return
        }
        if (pinnedMode == LedgerModeManager.Mode.PERSONAL.name) {
            modeState.value = LedgerModeManager.Mode.PERSONAL
            ledgerIdState.value = ""
            return
        }

        val saved = prefs.getString("mode_$userId", null)
        val savedLedger = prefs.getString("ledger_$userId", null) ?: ""
        // A saved collaborative mode without a ledger id restores as personal.
        if (saved == LedgerModeManager.Mode.COLLABORATIVE.name && savedLedger.isNotBlank()) {
            modeState.value = LedgerModeManager.Mode.COLLABORATIVE
            ledgerIdState.value = savedLedger
        } else {
            modeState.value = LedgerModeManager.Mode.PERSONAL
            ledgerIdState.value = ""
        }
    }

    fun switchToCollaborative(ledgerId: String) {
        // Ignoring blank ids keeps collaborative mode from ever having an empty ledger id.
        if (ledgerId.isBlank()) return
        // The id is set before the mode, so a modeFlow collector that reads ledgerIdFlow already
        // sees the new ledger.
        ledgerIdState.value = ledgerId
        modeState.value = LedgerModeManager.Mode.COLLABORATIVE
        saveMode(LedgerModeManager.Mode.COLLABORATIVE, ledgerId)
    }

    fun switchToPersonal() {
        // The flows change even before initialize; saveMode then writes nothing.
        modeState.value = LedgerModeManager.Mode.PERSONAL
        ledgerIdState.value = ""
        saveMode(LedgerModeManager.Mode.PERSONAL, "")
    }

    fun clearPinned() {
        val ctx = appContext ?: return
        if (userId.isBlank()) return
        // Only the pin keys are removed, so the next restore uses the last saved mode.
        ctx.getSharedPreferences("ledger_mode", Context.MODE_PRIVATE).edit()
            .remove("pinned_mode_$userId")
            .remove("pinned_ledger_$userId")
            .apply()
    }
}
