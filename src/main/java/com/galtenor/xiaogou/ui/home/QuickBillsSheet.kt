/*
 * Shows the quick-bill list in an expanded bottom sheet backed by the activity's HomeViewModel.
 * onCreateView inflates the layout and collects its list and three labels into a binding, and it
 * fails fast if any of them is absent. onViewCreated then attaches a HomeBillAdapter to the list
 * and observes the quick bills and the month title. Each adapter action and each observer is a
 * BillListCallback, and they are told apart by a number from 0 to 4.
 */
package com.galtenor.xiaogou.ui.home

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.internal.mlkit_vision_common.e4
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.galtenor.xiaogou.R
import dagger.hilt.android.AndroidEntryPoint
import app.databinding.SheetQuickBillsBinding

@AndroidEntryPoint
class QuickBillsSheet : BottomSheetDialogFragment() {

    /**
     * Scoped to the activity, so this sheet shares one HomeViewModel instance with the activity's
     * other fragments.
     */
    val viewModel: HomeViewModel by activityViewModels()
    private var _binding: SheetQuickBillsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView, and reading it outside that window throws
     * through the !!.
     */
    val binding get() = _binding!!
    lateinit var adapter: HomeBillAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(2131493074, container, false)
        // Binds the sheet's child views; the id of the first missing one is reported
        var missingId = 2131297104
        // missingId is updated just before each lookup, so when a lookup yields null, missingId
        // already holds that lookup's id.
        val list = e4.a(view, 2131297104) as RecyclerView?
        if (list != null) {
            missingId = 2131297511
            val firstLabel = e4.a(view, 2131297511) as TextView?
            if (firstLabel != null) {
                missingId = 2131297569
                val secondLabel = e4.a(view, 2131297569) as TextView?
                if (secondLabel != null) {
                    missingId = 2131297570
                    val thirdLabel = e4.a(view, 2131297570) as TextView?
                    if (thirdLabel != null) {
                        // The root must be a LinearLayout, and any other root type fails this
                        // cast.
                        val root = view as LinearLayout
                        _binding = SheetQuickBillsBinding(root, list, firstLabel, secondLabel, thirdLabel)
                        return root
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so that the destroyed view hierarchy is not held while the fragment itself lives
        // on.
        _binding = null
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), R.style.Theme_Antigravity_BottomSheet)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (dialog as? BottomSheetDialog)?.behavior?.let { behavior ->
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            behavior.skipCollapsed = true
        }

        adapter = HomeBillAdapter(
            onItemClick = BillListCallback(this, 0),
            onCopy = BillListCallback(this, 1),
            onDelete = BillListCallback(this, 2)
        )
        binding.rvQuickBills.layoutManager = LinearLayoutManager(requireContext())
        binding.rvQuickBills.adapter = adapter

        // Both observers are tied to viewLifecycleOwner, so updates stop when the view is
        // destroyed, the same point at which _binding is cleared.
        viewModel.quickBills.observe(viewLifecycleOwner, BillListCallback(this, 3)::invoke)

        viewModel.monthTitle.observe(viewLifecycleOwner, BillListCallback(this, 4)::invoke)
    }
}
