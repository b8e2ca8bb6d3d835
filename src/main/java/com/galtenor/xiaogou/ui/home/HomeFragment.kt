/*
 * Drives the home screen's ledger header and turns voice transcripts into parse results. On resume
 * it loads the stored collaborative ledger, shows its name, sets the invite button from the user's
 * role, then syncs bills. The observer combines the mode, ledger id and personal name flows so the
 * header follows any change. Parsing tries the cloud with an 8-second limit and falls back to a
 * local result; every result is cached and passed to handleParseResponse.
 */
package com.galtenor.xiaogou.ui.home

import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import dialog.BindingHolder
import app.databinding.HomeBinding
import com.galtenor.xiaogou.data.auth.AuthRepository
import com.galtenor.xiaogou.data.cloud.CloudApiService
import com.galtenor.xiaogou.data.cloud.CloudVoiceParseRequest
import com.galtenor.xiaogou.data.cloud.CloudVoiceParseResponse
import com.galtenor.xiaogou.data.collab.CollabRepository
import com.galtenor.xiaogou.data.collab.LedgerModeManager.Mode
import com.galtenor.xiaogou.data.collab.LedgerModeStore
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout

class HomeFragment : Fragment() {
    var binding: HomeBinding? = null
    private lateinit var authRepository: AuthRepository
    private lateinit var cloudApiService: CloudApiService
    /**
     * Keyed by the exact transcript text; each value pairs a response with the millisecond time it
     * was stored, and a repeated transcript overwrites the earlier entry.
     */
    private val parseCache = mutableMapOf<String, Pair<CloudVoiceParseResponse, Long>>()

    override fun onResume() {
        super.onResume()
        lifecycleScope.launch {
            // A blank stored ledger id ends the coroutine before any repository call.
            val ledgerId = LedgerModeStore.ledgerIdFlow.value.ifBlank { return@launch }
            val repo = getCollabRepository()
            var ledger = repo.fetchLedger(ledgerId)
            // A missing ledger gets one retry after refreshMyLedgers; if it is still null the
            // coroutine stops, leaving the header and button unchanged and skipping the sync.
            if (ledger == null) {
                repo.refreshMyLedgers()
                ledger = repo.fetchLedger(ledgerId)
            }
            ledger ?: return@launch
            binding!!.ledgerName.text = ledger.name
            val role = repo.getMyRole(ledgerId)
            // A null role keeps the button visible; only a known role that cannot manage members
            // hides it.
            binding!!.inviteButton.visibility = if (role != null && !CollabRepository.canManageMembers(role)) {
                View.GONE
            } else {
                View.VISIBLE
            }
            repo.syncBills(ledgerId)
        }
    }

    private fun observeViewModel() {
        lifecycleScope.launch {
            combine(
                LedgerModeStore.modeFlow,
                LedgerModeStore.ledgerIdFlow,
                LedgerModeStore.personalNameFlow
            ) { mode, ledgerId, personalName ->
                Triple(mode, ledgerId, personalName)
            }.collect { (mode, ledgerId, personalName) ->
                binding!!.ledgerName.text = when (mode) {
                    Mode.SINGLE -> {
                        // Stripping the suffix before re-adding it avoids doubling it: "小明的账本"
                        // becomes "小明" and then "小明的账本" again, while a blank name gives "我的账本".
                        val sanitized = LedgerModeStore.sanitizePersonalName(personalName).removeSuffix("的账本")
                        "${if (sanitized.isBlank()) "我" else sanitized}的账本"
                    }
                    Mode.COLLAB -> {
                        // This default stays when the ledger id is blank or the ledger cannot be
                        // fetched.
                        var name = "当前账本"
                        if (ledgerId.isNotBlank()) {
                            val ledger = getCollabRepository().fetchLedger(ledgerId)
                            if (ledger != null) name = ledger.name
                        }
                        name
                    }
                }

                val role = if (ledgerId.isBlank()) null else getCollabRepository().getMyRole(ledgerId)
                // Unlike onResume, this hides the button only in COLLAB mode; in SINGLE mode it
                // stays visible whatever the role.
                binding!!.inviteButton.visibility = if (mode == Mode.COLLAB && role != null && !CollabRepository.canManageMembers(role)) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }
        }
    }

    private fun parseText(text: String, loadingDialog: BindingHolder) {
        lifecycleScope.launch {
            // Any failure of the cloud path, including handling its result, falls back to local parsing.
            try {
                authRepository.ensureValidAccessToken()
                // After 8 seconds this throws TimeoutCancellationException. Its catch must come
                // before the general Exception catch, or the timeout-specific toast would never
                // show.
                val response = withTimeout(8_000) {
                    cloudApiService.parseVoice(
                        CloudVoiceParseRequest(transcript = text)
                    )
                }
                // Every branch dismisses the loading dialog before handling the response.
                loadingDialog.dismiss()
                parseCache[text] = Pair(response, System.currentTimeMillis())
                handleParseResponse(response, text)
            } catch (e: TimeoutCancellationException) {
                loadingDialog.dismiss()
                Toast.makeText(requireContext(), "云端响应超时，使用本地解析", Toast.LENGTH_SHORT).show()
                val response = buildLocalResponse(text)
                parseCache[text] = Pair(response, System.currentTimeMillis())
                handleParseResponse(response, text)
            } catch (e: Exception) {
                loadingDialog.dismiss()
                Toast.makeText(requireContext(), "云端解析失败，使用本地解析", Toast.LENGTH_SHORT).show()
                val response = buildLocalResponse(text)
                parseCache[text] = Pair(response, System.currentTimeMillis())
                handleParseResponse(response, text)
            }
        }
    }

}
