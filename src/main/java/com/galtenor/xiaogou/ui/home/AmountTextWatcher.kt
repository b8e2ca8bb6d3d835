/*
 * Reacts to each edit by copying the text into inputField. With auto-fill on, it parses the text
 * through HomeFragment.parseLocalBill to fill the amount field, the type and category selectors, a
 * highlighted summary and the large-amount panel. Type and category are kept in Ref holders shared
 * with whoever built the watcher, so that code sees what was parsed.
 */
package com.galtenor.xiaogou.ui.home

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import kotlin.jvm.internal.Ref

/** Mirrors typed text into [inputField] and, when auto-fill is on, fills amount, type and category from it. */
class AmountTextWatcher(
    private val inputField: TextInputEditText,
    private val autoFillEnabled: Ref.BooleanRef,
    private val fragment: HomeFragment,
    private val amountInput: TextInputEditText,
    private val typeHolder: Ref.ObjectRef<String>,
    private val categoryHolder: Ref.ObjectRef<String>,
    private val firstRow: View?,
    private val secondRow: View?,
    private val summaryView: TextView,
    private val largeAmountPanel: LinearLayout,
    private val categoryLabel: TextView,
    private val categoryIcon: ImageView
) : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            val text = s?.toString() ?: ""
            inputField.setText(text)
            // Parsing is skipped when autoFillEnabled is false or when the text is blank,
            // and inputField has already been updated either way.
            if (autoFillEnabled.element && !text.isBlank()) {
                val result = fragment.parseLocalBill(text)
                // A result with a zero or negative amount leaves every other field as it was.
                if (result.amount <= 0.0) {
                    return
                }
                amountInput.setText(HomeFragment.formatAmount(result.amount))
                typeHolder.element = result.type
                categoryHolder.element = result.category
                // firstRow and secondRow may be passed in as null but are asserted non-null here,
                // so a null throws only once a positive amount is parsed.
                HomeFragment.setTypeSelected(firstRow!!, secondRow!!, typeHolder.element)
                HomeFragment.bindCategory(categoryLabel, categoryIcon, categoryHolder.element)
                HomeFragment.applyTypeColor(amountInput, typeHolder.element)
                summaryView.setText(
                    HomeFragment.highlightAmounts(
                        result.amount,
                        text,
                        result.category
                    )
                )
                // The comparison is strict: 5000.0 keeps the panel hidden, while 5000.01 shows it.
                largeAmountPanel.setVisibility(if (result.amount > 5000.0) View.VISIBLE else View.GONE)
            }
        }

        override fun afterTextChanged(s: Editable?) {}
    }
