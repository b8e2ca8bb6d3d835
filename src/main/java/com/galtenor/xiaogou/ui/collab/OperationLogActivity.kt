/*
 * Lists a ledger's operation history and keeps it current. onCreate sets the theme, inflates the
 * layout, then requires the ledger id extra. The DAO's flow is turned into LiveData observed with
 * the activity as owner, so each emission replaces the adapter's list and updates stop with the
 * activity's lifecycle.
 */
package com.galtenor.xiaogou.ui.collab

import base.BaseActivity
import android.os.Bundle
import androidx.lifecycle.asLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import com.galtenor.xiaogou.data.collab.CollabRepository
import com.galtenor.xiaogou.util.ThemeManager
import dagger.hilt.android.AndroidEntryPoint
import app.databinding.ActivityOperationLogBinding
import javax.inject.Inject

@AndroidEntryPoint
class OperationLogActivity : BaseActivity(12) {

    lateinit var binding: ActivityOperationLogBinding

    @Inject
    lateinit var collabRepository: CollabRepository

    val logAdapter: CollabMemberLogAdapter = CollabMemberLogAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the theme applies to every view inflated afterwards.
        setTheme(ThemeManager.getThemeStyleRes(this))
        super.onCreate(savedInstanceState)
        binding = ActivityOperationLogBinding.inflate(getLayoutInflater())
        setContentView(binding.getRoot())
        val ledgerId = getIntent().getStringExtra("ledger_id")
        // Without a ledger id the screen closes at once.
        if (ledgerId == null) {
            finish()
            return
        }
        binding.backBtn.setOnClickListener { finish() }
        binding.recycler.setLayoutManager(LinearLayoutManager(this))
        binding.recycler.setAdapter(logAdapter)
        // The newest 200 operation logs of this ledger, updated whenever the log table changes
        collabRepository.observeOperationLogs(ledgerId).asLiveData().observe(this) { logs ->
            SettlementDialogHandler(1, this).invoke(logs)
        }
    }
}
