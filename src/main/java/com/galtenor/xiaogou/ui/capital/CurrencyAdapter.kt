/*
 * Shows a selectable list of CategoryDef entries and keeps the chosen type in selectedCurrency.
 * Each row view is inflated, and its icon and label are looked up by resource id and wrapped in a
 * binding. Each bind styles the row by whether its type matches selectedCurrency. It also attaches
 * a CurrencyClickListener, which changes the selection and calls onSelect.
 */
package com.galtenor.xiaogou.ui.capital

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import binding.CurrencyItemBinding
import com.google.android.gms.internal.mlkit_vision_common.e4
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.ui.add.ItemDiffCallback
import com.galtenor.xiaogou.util.AccountTypes
import com.galtenor.xiaogou.util.CategoryDef
import com.galtenor.xiaogou.util.resolveCategoryIcon

class CurrencyAdapter(
    val onSelect: (CategoryDef) -> Unit
) : ListAdapter<Any, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    /**
     * Defaults to the first asset type, so that entry shows as selected until a click changes it.
     * first() throws if assetTypes is empty.
     */
    var selectedCurrency: String = AccountTypes.assetTypes.first().type

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(2131492965, parent, false)
        // missingId holds the id of the lookup about to run, so the exception below names the
        // first view that was not found.
        var missingId = 2131296757
        val iconView = e4.a(view, 2131296757) as ImageView?
        if (iconView != null) {
            missingId = 2131297486
            val labelView = e4.a(view, 2131297486) as TextView?
            if (labelView != null) {
                val binding = CurrencyItemBinding(view as LinearLayout, iconView, labelView)
                return LinearLayoutHolder(binding)
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onBindViewHolder(v: RecyclerView.ViewHolder, i: Int) {
        val holder = v as LinearLayoutHolder
        // Items are held as Any, so every item must be a CategoryDef or this cast throws.
        val def = getItem(i) as CategoryDef
        val b = holder.binding
        b.icon.setImageResource(def.iconRes)
        b.icon.backgroundTintList = ColorStateList.valueOf(b.root.context.resolveCategoryIcon(def.bgColorRes))
        b.label.text = def.displayName
        // Selection is decided by type equality. Selected rows get full alpha and a foreground
        // drawable; the others get 0.5 alpha and no foreground.
        val isSelected = def.type == selectedCurrency
        b.root.alpha = if (isSelected) 1f else 0.5f
        b.icon.foreground = if (isSelected) androidx.appcompat.content.res.AppCompatResources.getDrawable(b.root.context, R.drawable.bg_mood_selected) else null
        // A fresh listener is set on every bind, so it always captures the def now shown at this
        // position.
        b.root.setOnClickListener(CurrencyClickListener(this, def, 0))
    }

    companion object {
        val DIFF_CALLBACK = ItemDiffCallback(4)
    }
}
