/*
 * Lists SplitDialog's members. Each row shows whether the member is selected, and selected members
 * get the input that matches the dialog's mode: a computed equal share, an editable amount, or an
 * editable weight with its approximate amount. All state is read from the dialog at bind time.
 * Edits write back into dialog.amounts or dialog.weights and trigger a recompute, and tapping a
 * row toggles the member. updateRatioLabels refreshes the approximate labels of visible rows
 * without rebinding them.
 */
package com.galtenor.xiaogou.ui.add

import androidx.core.widget.doAfterTextChanged
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.galtenor.xiaogou.R

class MemberSplitAdapter(val dialog: SplitDialog) : RecyclerView.Adapter<CategoryTotal>() {

    /**
     * Maps member id to share and is read only when binding equal-mode rows.
     */
    var equalShares: Map<String, Double>? = null
    /**
     * Maps member id to computed ratio share. updateRatioLabels replaces it, and ratio-mode binds
     * read it.
     */
    var ratioShares: Map<String, Double>? = null

    companion object {
        // The active watcher is kept in the field's tag so a rebind can remove it first
        private val TAG_AMOUNT_WATCHER = R.id.etAmount

        /**
         * Removes the old watcher before touching the text, so setText never fires a previous
         * row's callback. The text is replaced only when it differs, and the cursor moves to the
         * end. The new watcher is stored in the tag so the next bind or unbind can find it.
         */
        fun bindAmountField(input: EditText, value: String?, onChanged: (String) -> Unit) {
            unbindAmountField(input)
            val text = value.orEmpty()
            if (input.text?.toString() != text) {
                input.setText(text)
            }
            input.setSelection(input.text?.length ?: 0)
            // The watcher is added after setText, so the programmatic text does not reach
            // onChanged.
            val watcher = input.doAfterTextChanged { onChanged(it?.toString().orEmpty()) }
            input.setTag(TAG_AMOUNT_WATCHER, watcher)
        }

        /**
         * When no watcher is stored, this only clears the tag.
         */
        fun unbindAmountField(input: EditText) {
            val watcher = input.getTag(TAG_AMOUNT_WATCHER) as? TextWatcher
            if (watcher != null) {
                input.removeTextChangedListener(watcher)
            }
            input.setTag(TAG_AMOUNT_WATCHER, null)
        }
    }

    /**
     * The row count follows dialog.members directly, so changes to that list show only after a
     * notify call.
     */
    override fun getItemCount(): Int = dialog.members.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryTotal {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_category_cell, parent, false)
        return CategoryTotal(view)
    }

    override fun onBindViewHolder(holder: CategoryTotal, position: Int) {
        val member = dialog.members[position]
        val selected = dialog.selectedMemberIds.contains(member.userId)
        holder.checkBox.isChecked = selected
        holder.nameView.text = dialog.describeMember(member)
        // Unselected members are dimmed to 45 % opacity.
        holder.nameView.alpha = if (selected) 1f else 0.45f
        // At most one input shows, and none for an unselected member. A selected member in ratio
        // mode, for example, gets the ratio field and the approximate text.
        val showEqual = selected && dialog.mode == "equal"
        val showAmount = selected && dialog.mode == "amount"
        val showRatio = selected && dialog.mode == "ratio"
        holder.equalAmountView.visibility = if (showEqual) View.VISIBLE else View.GONE
        holder.amountInput.visibility = if (showAmount) View.VISIBLE else View.GONE
        holder.ratioInput.visibility = if (showRatio) View.VISIBLE else View.GONE
        holder.approxView.visibility = if (showRatio) View.VISIBLE else View.GONE
        if (showEqual) {
            val amount = equalShares?.get(member.userId)
            if (amount != null) {
                holder.equalAmountView.text = String.format("¥%.2f", amount)
            }
        }
        if (showAmount) {
            // Each edit writes the text into dialog.amounts and recomputes. The watcher captures
            // this bind's member, and the next bind replaces it.
            bindAmountField(holder.amountInput, dialog.amounts[member.userId]) { text ->
                dialog.amounts[member.userId] = text
                dialog.refreshSplit()
            }
        } else {
            // Hidden fields drop their watcher, so a recycled row cannot write into another
            // member's entry.
            unbindAmountField(holder.amountInput)
        }
        if (showRatio) {
            // Weight edits recompute the ratio split for the members selected at the time of the
            // edit.
            bindAmountField(holder.ratioInput, dialog.weights[member.userId]) { text ->
                dialog.weights[member.userId] = text
                dialog.updateRatioSplit(dialog.getSelectedMembers())
            }
            val share = ratioShares?.get(member.userId)
            holder.approxView.text = if (share != null) {
                String.format("≈¥%.2f", share)
            } else {
                ""
            }
        } else {
            unbindAmountField(holder.ratioInput)
            holder.approxView.text = ""
        }
        // Tapping anywhere on the row toggles the member in the dialog.
        holder.itemView.setOnClickListener {
            dialog.toggleMember(member.userId)
        }
    }

    /**
     * Stores the shares and rewrites approxView visibility and text for rows that are currently
     * attached. Off-screen rows pick up ratioShares when they are next bound. With null shares,
     * every shown label becomes empty.
     */
    fun updateRatioLabels(shares: Map<String, Double>?) {
        ratioShares = shares
        val recycler = dialog.binding.rvMembers
        for (index in 0 until dialog.members.size) {
            // Positions with no attached holder are skipped.
            val holder = recycler.findViewHolderForAdapterPosition(index) as? CategoryTotal ?: continue
            val member = dialog.members[index]
            val show = dialog.selectedMemberIds.contains(member.userId) && dialog.mode == "ratio"
            holder.approxView.visibility = if (show) View.VISIBLE else View.GONE
            holder.approxView.text = if (show && shares != null) {
                shares[member.userId]?.let { share -> String.format("≈¥%.2f", share) } ?: ""
            } else {
                ""
            }
        }
    }
}
