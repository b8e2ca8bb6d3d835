/*
 * Builds a filter sheet for statistics: A inflates the layout and gathers its child views into the
 * ShapeAppearanceBuilder kept in binding, and J fills three chip groups (categories, accounts,
 * members) and three text inputs from the filter fields, then wires the buttons. The filter fields
 * are read only while chips and inputs are built, so they must already hold the current filter
 * before J. B nulls binding, so every binding!! access is valid only between A and B.
 */
package com.galtenor.xiaogou.ui.statistics

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.databinding.ShapeAppearanceBuilder
import app.listeners.SwitchClickListener
import com.google.android.gms.internal.mlkit_vision_common.e4
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.galtenor.xiaogou.data.collab.CollabMember
import com.galtenor.xiaogou.data.model.Account
import com.galtenor.xiaogou.util.CategoryCatalog

class StatisticsFilterFragment : com.google.android.material.bottomsheet.BottomSheetDialogFragment() {
    var binding: ShapeAppearanceBuilder? = null
    var callback: StatisticsFilterSheetCallback? = null
    var viewModel: StatisticsSupplier? = null

    /**
     * Empty means no type filter, so every category chip starts checked.
     */
    var selectedTypes: Set<String> = emptySet()
    /**
     * 0L means no account filter and checks the leading "all" account chip.
     */
    var selectedAccountId: Long = 0L
    /**
     * Null means no member filter and checks the leading "all" member chip.
     */
    var selectedMemberId: String? = null
    var minAmount: Double? = null
    var maxAmount: Double? = null
    var keyword: String = ""

    var accounts: List<Account> = emptyList()
    var members: List<CollabMember> = emptyList()

    override fun getTheme(): Int = 2132017442

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(2131493076, group, false)
        // Each step sets missingId before its lookup, so a null result leaves it holding exactly
        // the ID that failed.
        var missingId = 2131296455
        // Looks up every required child view; the first missing one ends up in the exception below.
        run {
            // return@run leaves only the run block, skipping return root and falling through to
            // the throw.
            val topLeftEdge = e4.a(view, 2131296455) as ImageView? ?: return@run
            missingId = 2131296457
            val topRightEdge = e4.a(view, 2131296457) as TextView? ?: return@run
            missingId = 2131296469
            val bottomLeftEdge = e4.a(view, 2131296469) as TextView? ?: return@run
            missingId = 2131296486
            val bottomRightEdge = e4.a(view, 2131296486) as TextView? ?: return@run
            missingId = 2131296548
            val bottomLeftCorner = e4.a(view, 2131296548) as ChipGroup? ?: return@run
            missingId = 2131296549
            val bottomRightCorner = e4.a(view, 2131296549) as ChipGroup? ?: return@run
            missingId = 2131296550
            val topLeftCornerSize = e4.a(view, 2131296550) as ChipGroup? ?: return@run
            missingId = 2131296662
            val topRightCornerSize = e4.a(view, 2131296662) as EditText? ?: return@run
            missingId = 2131296663
            val bottomLeftCornerSize = e4.a(view, 2131296663) as EditText? ?: return@run
            missingId = 2131296666
            val bottomRightCornerSize = e4.a(view, 2131296666) as EditText? ?: return@run
            missingId = 2131297361
            val topLeftCorner = e4.a(view, 2131297361) as TextView? ?: return@run
            missingId = 2131297415
            val topRightCorner = e4.a(view, 2131297415) as TextView? ?: return@run

            // Assumes the inflated root is a LinearLayout; any other root type fails here with
            // ClassCastException.
            val root = view as LinearLayout
            val holder = ShapeAppearanceBuilder(0)
            holder.topLeftEdge = topLeftEdge
            holder.topRightEdge = topRightEdge
            holder.bottomLeftEdge = bottomLeftEdge
            holder.bottomRightEdge = bottomRightEdge
            holder.bottomLeftCorner = bottomLeftCorner
            holder.bottomRightCorner = bottomRightCorner
            holder.topLeftCornerSize = topLeftCornerSize
            holder.topRightCornerSize = topRightCornerSize
            holder.bottomLeftCornerSize = bottomLeftCornerSize
            holder.bottomRightCornerSize = bottomRightCornerSize
            holder.topLeftCorner = topLeftCorner
            holder.topRightCorner = topRightCorner
            binding = holder
            return root
        }
        // Reached only when one of the lookups above returned null.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * Chips are built before the inputs are filled and the listeners are attached, so all of them
     * reflect the filter fields as they stand at this moment.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        bindTypeChips()
        bindAccountChips()
        bindMemberChips()

        (binding!!.bottomLeftCornerSize as EditText).setText(minAmount?.toString() ?: "")
        (binding!!.topRightCornerSize as EditText).setText(maxAmount?.toString() ?: "")
        (binding!!.bottomRightCornerSize as EditText).setText(keyword)

        (binding!!.topLeftEdge as ImageView).setOnClickListener(BillFilterClickListener(this, 0))
        (binding!!.bottomRightEdge as TextView).setOnClickListener(BillFilterClickListener(this, 1))
        (binding!!.bottomLeftEdge as TextView).setOnClickListener(BillFilterClickListener(this, 2))
        (binding!!.topRightEdge as TextView).setOnClickListener(BillFilterClickListener(this, 3))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Any bind method called after this throws on binding!!.
        binding = null
    }

    /**
     * Rebuilds the category chips from scratch, expense categories first and then income ones.
     */
    fun bindTypeChips() {
        val cg = binding!!.bottomRightCorner as ChipGroup
        cg.removeAllViews()

        val allCats = CategoryCatalog.getVisibleCategories("expense") +
            CategoryCatalog.getVisibleCategories("income")
        // The full ID set goes to every chip's listener along with that chip's category.
        val allIds = allCats.map { it.id }.toSet()

        for (cat in allCats) {
            val chip = Chip(requireContext(), null)
            chip.text = cat.name
            chip.isCheckable = true
            // An empty selection means every type is selected.
            chip.isChecked = selectedTypes.isEmpty() || selectedTypes.contains(cat.id)
            chip.setOnCheckedChangeListener(CategoryCheckListener(this, cat, allIds))
            chip.textSize = 12f
            cg.addView(chip)
        }
    }

    /**
     * With no accounts, the label and group are hidden and the old chips are left in place;
     * otherwise the group is rebuilt as a single-selection list.
     */
    fun bindAccountChips() {
        val cg = binding!!.bottomLeftCorner as ChipGroup
        val label = binding!!.topLeftCorner as TextView

        if (accounts.isEmpty()) {
            label.visibility = View.GONE
            cg.visibility = View.GONE
            return
        }
        label.visibility = View.VISIBLE
        cg.visibility = View.VISIBLE
        cg.removeAllViews()
        cg.isSingleSelection = true

        val allChip = Chip(requireContext(), null)
        allChip.text = getString(2131952363)
        allChip.isCheckable = true
        allChip.isChecked = selectedAccountId == 0L
        allChip.setOnClickListener(BillFilterClickListener(this, 5))
        allChip.textSize = 12f
        cg.addView(allChip)

        // Sorted before display, so chip order follows AccountSortComparator(15) rather than the
        // list order.
        val sorted = accounts.sortedWith(AccountSortComparator(15))
        for (account in sorted) {
            val chip = Chip(requireContext(), null)
            chip.text = account.name
            chip.isCheckable = true
            chip.isChecked = selectedAccountId == account.id
            // Code 3 with the account identifies an account pick to SwitchClickListener.
            chip.setOnClickListener(SwitchClickListener(this, 3, account))
            chip.textSize = 12f
            cg.addView(chip)
        }
    }

    /**
     * Mirrors bindAccountChips for collaboration members, keyed by userId instead of a numeric
     * account id.
     */
    fun bindMemberChips() {
        val cg = binding!!.topLeftCornerSize as ChipGroup
        val label = binding!!.topRightCorner as TextView

        if (members.isEmpty()) {
            label.visibility = View.GONE
            cg.visibility = View.GONE
            return
        }
        label.visibility = View.VISIBLE
        cg.visibility = View.VISIBLE
        cg.removeAllViews()
        cg.isSingleSelection = true

        val allChip = Chip(requireContext(), null)
        allChip.text = "全部"
        allChip.isCheckable = true
        allChip.isChecked = selectedMemberId == null
        allChip.setOnClickListener(BillFilterClickListener(this, 4))
        allChip.textSize = 12f
        cg.addView(allChip)

        for (member in members) {
            val chip = Chip(requireContext(), null)
            chip.text = member.userName
            chip.isCheckable = true
            chip.isChecked = selectedMemberId == member.userId
            // Code 2 with the member identifies a member pick, as opposed to code 3 for accounts.
            chip.setOnClickListener(SwitchClickListener(this, 2, member))
            chip.textSize = 12f
            cg.addView(chip)
        }
    }
}
