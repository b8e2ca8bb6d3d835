/*
 * Shows one day's bills in a bottom sheet. onCreateDialog supplies the BottomSheetDialog, and
 * onViewCreated later reads its behavior. onCreateView builds the binding from three required
 * child views, and onViewCreated fills the title and list from the "title" and "items" arguments.
 * onDestroyView drops the binding again.
 */
package com.galtenor.xiaogou.ui.bills

import com.google.android.material.bottomsheet.BottomSheetDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.SheetBillsDetailBinding
import com.google.android.gms.internal.mlkit_vision_common.e4
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.ui.home.BillDisplayItem
import com.galtenor.xiaogou.ui.home.BillItemState
import com.galtenor.xiaogou.ui.home.HomeBillAdapter
import dagger.hilt.android.AndroidEntryPoint
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

@AndroidEntryPoint
class BillsDetailDialogFragment : BottomSheetDialogFragment() {

    private var binding: SheetBillsDetailBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(2131493069, container, false)
        // Look up each child view; the id of the first missing one is reported
        var id = 2131297097
        val listView = e4.a(view, 2131297097) as RecyclerView?
        if (listView != null) {
            id = 2131297424
            val emptyView = e4.a(view, 2131297424) as TextView?
            if (emptyView != null) {
                id = 2131297570
                val titleView = e4.a(view, 2131297570) as TextView?
                if (titleView != null) {
                    // The binding is stored only when all three views exist; otherwise control
                    // falls through to the throw.
                    val root = view as LinearLayout
                    binding = SheetBillsDetailBinding(root, listView, emptyView, titleView)
                    return root
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // 让 BottomSheetDialog 直接展开
        (dialog as? BottomSheetDialog)?.behavior?.let {
            it.state = BottomSheetBehavior.STATE_EXPANDED
            it.skipCollapsed = true
        }

        // This cannot be null here, because onCreateView either set the binding or threw.
        val b = binding!!
        val title = arguments?.getString("title") ?: ""
        val parts = title.split("-")
        // With exactly three dash-separated parts, the second and third are read as month and day,
        // so "03" and "05" show as 3月5日. Any other shape is shown unchanged, and a non-numeric
        // part throws NumberFormatException.
        val displayDate = if (parts.size == 3) {
            "${parts[1].toInt()}月${parts[2].toInt()}日"
        } else title
        (b.titleView as TextView).text = getString(R.string.payment_history_title, displayDate)

        @Suppress("UNCHECKED_CAST")
        val items = (arguments?.getSerializable("items") as? ArrayList<BillDisplayItem>) ?: ArrayList()
        // A tapped bill closes this sheet and opens its detail.
        val billAdapter = HomeBillAdapter(BillsListActionHandler(16, this))
        (b.listView as RecyclerView).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = billAdapter
        }
        billAdapter.submitList(items.map { BillItemState(it) })

        (b.emptyView as TextView).isVisible = items.isEmpty()
        (b.listView as RecyclerView).isVisible = items.isNotEmpty()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        BottomSheetDialog(requireContext(), R.style.PaymentHistoryDialogTheme)

    /**
     * After this call the binding stays null until onCreateView runs again.
     */
    override fun onDestroyView() { super.onDestroyView(); binding = null }
}
