/*
 * Bottom sheet that lists the invite codes of one ledger. onCreateView inflates the layout and
 * builds a SheetInviteManageBinding from three required views. onViewCreated reads the ledgerId
 * argument, then attaches a CollabAdapter whose two InviteCodeAction callbacks copy or revoke a
 * code, and wires the new-invite button. The binding exists only between onCreateView and
 * onDestroyView, and uiScope dispatches on the main thread.
 */
package com.galtenor.xiaogou.ui.collab

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.internal.mlkit_vision_common.e4
import com.galtenor.xiaogou.data.collab.CollabRepository
import dagger.hilt.android.AndroidEntryPoint
import app.databinding.SheetInviteManageBinding
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.galtenor.xiaogou.XiaogouAppComponent
import sheet.BaseSheetFragment

@AndroidEntryPoint
class InviteManageSheet : BaseSheetFragment() {

    private var _binding: SheetInviteManageBinding? = null
    /**
     * Throws NullPointerException if read before onCreateView or after onDestroyView, so only
     * touch it while the view exists.
     */
    val binding get() = _binding!!

    @Inject
    lateinit var collabRepository: CollabRepository
    var ledgerId: String = ""

    override fun inject(app: XiaogouAppComponent) {
        collabRepository = app.collabRepositoryProvider.get()
    }
    val scope = CoroutineScope(Dispatchers.Main)
    var adapter: CollabAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(2131493071, container, false)
        // missingId is moved forward before each lookup, so the exception below names the first
        // required view that was absent and not a later one.
        var missingId = 2131296379
        val newInviteButton = e4.a(view, 2131296379) as ImageView?
        if (newInviteButton != null) {
            missingId = 2131297081
            val inviteList = e4.a(view, 2131297081) as RecyclerView?
            if (inviteList != null) {
                missingId = 2131297286
                val headerText = e4.a(view, 2131297286) as TextView?
                if (headerText != null) {
                    _binding = SheetInviteManageBinding(view as LinearLayout, newInviteButton, inviteList, headerText)
                    return _binding!!.root
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here lets the old view hierarchy be collected while the fragment
        // instance stays alive.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // With no ledgerId argument the method returns at once, leaving the list without an
        // adapter or layout manager and the button without a listener.
        ledgerId = arguments?.getString("ledgerId") ?: return
        // Kind 0 becomes the copy action and kind 1 the revoke confirmation, because
        // InviteCodeAction treats every non-zero kind as revoke.
        adapter = CollabAdapter(
            InviteCodeAction(this, 0),
            InviteCodeAction(this, 1),
        )
        binding.recyclerInvites.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerInvites.adapter = adapter
        binding.btnNewInvite.setOnClickListener(ActionClickListener(2, this))
        loadCodes()
    }

    private fun loadCodes() {
        scope.launch { loadCodesUpdate(this@InviteManageSheet) }
    }
}
