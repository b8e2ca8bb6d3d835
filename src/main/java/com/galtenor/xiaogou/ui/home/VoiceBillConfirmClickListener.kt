/*
 * Serves as the click handler for two buttons of the voice bill flow, chosen by which constructor
 * built it. In the list form, a click appends a default expense bill and refreshes the count text.
 * It then shows the list in place of the hint, notifies the adapter if one exists, and opens the
 * edit dialog on the new last entry with a RecognizedCountUpdater flagged 0. In the manual-entry
 * form, a click validates the amount, dismisses the dialog and saves a single bill through the
 * fragment. Fields the chosen constructor does not set stay null, and the !! reads touch only
 * fields of the active mode.
 */
package com.galtenor.xiaogou.ui.home

import android.app.Dialog
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.galtenor.xiaogou.data.cloud.CloudVoiceBill
import kotlin.jvm.internal.Ref

/**
 * Mode 0 adds a blank recognized bill and opens its edit dialog;
 * mode 1 validates the manual bill dialog and saves the bill.
 */
class VoiceBillConfirmClickListener : View.OnClickListener {
    /**
     * Any value other than 0 runs the save branch.
     */
    private var mode: Int = 0
    private var bills: ArrayList<CloudVoiceBill>? = null
    private var fragment: HomeFragment? = null
    private var countView: TextView? = null
    private var hintView: TextView? = null
    private var recycler: RecyclerView? = null
    private var adapterRef: Ref.ObjectRef<BillAdapter?>? = null
    private var summaryUpdater: SummaryTextUpdater? = null
    private var amountInput: TextInputEditText? = null
    private var noteInput: TextInputEditText? = null
    private var dialog: Dialog? = null
    private var typeRef: Ref.ObjectRef<String>? = null
    private var categoryRef: Ref.ObjectRef<String>? = null
    private var dateRef: Ref.ObjectRef<String>? = null

    constructor(
        activeBills: ArrayList<CloudVoiceBill>,
        countView: TextView,
        hintView: TextView,
        recycler: RecyclerView,
        adapterRef: Ref.ObjectRef<BillAdapter?>,
        owner: HomeFragment,
        summaryUpdater: SummaryTextUpdater
    ) {
        mode = 0
        bills = activeBills
        this.countView = countView
        this.hintView = hintView
        this.recycler = recycler
        this.adapterRef = adapterRef
        fragment = owner
        this.summaryUpdater = summaryUpdater
    }

    constructor(
        amountInput: TextInputEditText,
        fragment: HomeFragment,
        noteInput: TextInputEditText,
        dialog: Dialog,
        typeRef: Ref.ObjectRef<String>,
        categoryRef: Ref.ObjectRef<String>,
        dateRef: Ref.ObjectRef<String>
    ) {
        this.mode = 1
        this.amountInput = amountInput
        this.fragment = fragment
        this.noteInput = noteInput
        this.dialog = dialog
        this.typeRef = typeRef
        this.categoryRef = categoryRef
        this.dateRef = dateRef
    }

    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                val recognized = bills!!
                // The new bill starts at amount 0.0 with an expense type and a default category,
                // and the user supplies the real values in the edit dialog opened below.
                val placeholder = CloudVoiceBill(0.0, "expense", "餐饮", "")
                recognized.add(placeholder)
                val newCount = recognized.size
                val newText = "识别到 $newCount 笔账"
                val countText = countView!!
                countText.text = newText
                // The hint is hidden and the list shown because the list now holds at least one
                // entry.
                hintView!!.visibility = View.GONE
                recycler!!.visibility = View.VISIBLE
                val adapterRef1 = adapterRef!!
                // The adapter holder may still be empty, in which case the safe call skips the
                // refresh.
                adapterRef1.element?.notifyDataSetChanged()
                // The index size - 1 points at the bill just appended; for example, it is 3 after
                // adding to a list of 3.
                fragment!!.showEditBillDialog(
                    recognized,
                    recognized.size - 1,
                    RecognizedCountUpdater(countText, recognized, summaryUpdater!!, adapterRef1, 0)
                )
            }
            else -> {
                val owner = fragment!!
                // Blank or non-numeric text becomes 0.0 and fails the check below, just like zero
                // or negative input: "abc" shows the toast, while "12.5" passes.
                val amt = amountInput!!.text.toString().toDoubleOrNull() ?: 0.0
                if (amt <= 0) {
                    Toast.makeText(owner.requireContext(), "请输入有效金额", Toast.LENGTH_SHORT).show()
                    return
                }
                val typeRef1 = typeRef!!
                val categoryRef1 = categoryRef!!
                val dateRef1 = dateRef!!

                val noteStr = noteInput!!.text.toString().trim()
                // An empty or whitespace-only note falls back to the selected category name.
                val noteToSave = if (noteStr.isEmpty()) categoryRef1.element else noteStr

                val dlg = dialog!!
                // The dialog closes only after validation passes; an invalid amount returns early
                // and leaves it open.
                dlg.dismiss()
                owner.saveVoiceBills(
                    listOf(
                        CloudVoiceBill(
                            amt,
                            typeRef1.element,
                            categoryRef1.element,
                            noteToSave,
                            dateRef1.element,
                        )
                    )
                )
            }
        }
    }
}
