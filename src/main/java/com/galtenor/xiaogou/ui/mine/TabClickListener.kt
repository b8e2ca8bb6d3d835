/*
 * Serves two click roles through one class. Kind 0 loads an icon group into the picker adapter and
 * rebuilds the chips. Kind 1 hands a tab index to StatisticsFragment.selectTab. Each public
 * constructor fixes kind and packs its arguments into untyped fields, and onClick casts them back
 * according to kind.
 */
package com.galtenor.xiaogou.ui.mine

import android.content.Context
import android.view.View
import app.databinding.IconPickerBinding
import com.galtenor.xiaogou.ui.statistics.StatisticsFragment
import com.galtenor.xiaogou.util.IconGroup
import kotlin.jvm.internal.Ref

/**
 * The meaning of the fields depends on [kind]: 0 switches an icon group in the category dialog,
 * 1 switches a statistics tab (adapter = current tab, group = context, binding = tabs, activity = panels).
 */
class TabClickListener private constructor(
    private val kind: Int,
    private val index: Int,
    private val adapter: Any,
    private val group: Any,
    private val binding: Any,
    private val activity: Any,
) : View.OnClickListener {

    /**
     * The fields are filled in a different order from the parameters, and the casts in onClick's
     * else branch must match this mapping.
     */
    constructor(index: Int, context: Context, tabs: List<*>, panels: List<*>, currentTab: Ref.IntRef) :
        this(1, index, currentTab, context, tabs, panels)

    constructor(
        adapter: IconPickerAdapter,
        group: IconGroup,
        index: Int,
        binding: IconPickerBinding,
        activity: CategoryManageActivity,
    ) : this(0, index, adapter, group, binding, activity)

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                (adapter as IconPickerAdapter).icons = (group as IconGroup).icons
                adapter.notifyDataSetChanged()
                CategoryManageActivity.populateCategoryChips(binding as IconPickerBinding, activity as CategoryManageActivity, adapter, index)
            }
            else -> StatisticsFragment.selectTab(
                index,
                group as Context,
                binding as List<*>,
                activity as List<*>,
                adapter as Ref.IntRef
            )
        }
    }
}
