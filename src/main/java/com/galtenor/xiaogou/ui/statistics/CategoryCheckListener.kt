/*
 * Updates the filter's category selection when a category checkbox is toggled.
 */
package com.galtenor.xiaogou.ui.statistics

class CategoryCheckListener(
    private val owner: StatisticsFilterFragment,
    private val item: com.galtenor.xiaogou.util.CategoryDef2,
    private val allIds: Set<String>
) : android.widget.CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(btn: android.widget.CompoundButton, checked: Boolean) {
        // An empty selection means every category is selected
        val base = owner.selectedTypes.ifEmpty { allIds }
        // For example, with allIds {a,b,c} and an empty selection, unchecking b gives {a,c}, and
        // checking b again makes three ids, which collapse back to the empty set.
        val next = if (checked) base + item.id else (base - item.id)
        owner.selectedTypes = if (next.size == allIds.size) emptySet() else next
    }
}
