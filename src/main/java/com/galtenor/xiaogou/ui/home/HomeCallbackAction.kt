/*
 * Acts as a one-argument callback whose behavior is fixed by the constructor that built it, with
 * the untyped fields cast back on every call. The voice-bill constructor stores the fragment, bill
 * list, count view, summary updater and adapter holder. Invoking that form with an Int index opens
 * the fragment's edit dialog for that bill, passing a RecognizedCountUpdater built with flag 1.
 * Invoking the color form with a String writes the hex into the holder and the adapter, refreshes
 * the adapter, then restyles the preview through applyCategoryStyle.
 */
package com.galtenor.xiaogou.ui.home

import android.graphics.drawable.GradientDrawable
import android.widget.ImageView
import android.widget.TextView
import com.galtenor.xiaogou.data.cloud.CloudVoiceBill
import com.galtenor.xiaogou.ui.mine.CategoryManageActivity
import com.galtenor.xiaogou.ui.mine.IconPickerAdapter
import kotlin.jvm.internal.Ref

/**
 * Mode 0 opens the edit dialog for the recognized voice bill at the given index;
 * mode 1 applies a picked hex color in the category editor.
 */
class HomeCallbackAction : (Any?) -> Any? {
    /**
     * Set only by the constructors; any value other than 0 takes the color branch in invoke.
     */
    private var mode: Int = 0
    /**
     * These slots hold different objects per mode (owner is a HomeFragment in mode 0 but an
     * IconPickerAdapter in mode 1), so their meaning is fixed only by the constructor that filled
     * them.
     */
    private var owner: Any? = null
    private var items: Any? = null
    private var view: Any? = null
    private var holder: Any? = null
    private var ref: Ref.ObjectRef<*>? = null

    /** Recognized voice bill list: edit the bill at the given index. */
    constructor(
        owner: HomeFragment,
        activeBills: ArrayList<CloudVoiceBill>,
        countView: TextView,
        summaryUpdater: SummaryTextUpdater,
        adapterRef: Ref.ObjectRef<BillAdapter?>
    ) {
        mode = 0
        this.owner = owner
        items = activeBills
        view = countView
        holder = summaryUpdater
        ref = adapterRef
    }

    /** Category editor: a color was picked from the palette. */
    constructor(
        hexRef: Ref.ObjectRef<String>,
        adapter: IconPickerAdapter,
        picker: GradientDrawable,
        preview: ImageView,
        colorRef: Ref.IntRef
    ) {
        this.mode = 1
        ref = hexRef
        owner = adapter
        items = picker
        view = preview
        holder = colorRef
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(result: Any?): Any? {
        when (mode) {
            0 -> {
                // A result that is not an Int throws ClassCastException here, so the caller must
                // pass the bill index.
                val index = result as Int
                val bills = items as ArrayList<CloudVoiceBill>
                (owner as HomeFragment).showEditBillDialog(
                    bills,
                    index,
                    RecognizedCountUpdater(
                        view as TextView,
                        bills,
                        holder as SummaryTextUpdater,
                        ref as Ref.ObjectRef<BillAdapter?>,
                        1,
                    ),
                )
                return Unit
            }
            else -> {
                val selected = result as String
                val adapter = owner as IconPickerAdapter

                val imageView = view as ImageView

                (ref as Ref.ObjectRef<String>).element = selected
                // The adapter keeps its own copy of the selection, and the full refresh rebinds
                // every item against it.
                adapter.selectedColor = selected
                adapter.notifyDataSetChanged()

                CategoryManageActivity.applyCategoryStyle(
                    items as GradientDrawable,
                    imageView,
                    holder as Ref.IntRef,
                    ref as Ref.ObjectRef<String>,
                )
                return Unit
            }
        }
    }
}
