/*
 * Runs one UI step when executed. Kinds 0 and 2 move the indicator to the expense tab, and kind 1
 * moves it to the income tab. Any other kind fades the category grid to full opacity over 120 ms.
 */
package com.galtenor.xiaogou.ui.add

/** 收支 Tab 和主分类 Grid 的联动。 */
class TypeTabRunnable(
    private val f: AddRecordFragment,
    private val kind: Int
) : Runnable {
    override fun run() {
        val fragment = f
        when (kind) {
            0 -> fragment.moveCategoryIndicator(fragment.binding!!.expenseTab)
            1 -> fragment.moveCategoryIndicator(fragment.binding!!.incomeTab)
            2 -> fragment.moveCategoryIndicator(fragment.binding!!.expenseTab)
            else -> fragment.binding!!.categoryList.animate().alpha(1f).setDuration(120L).start()
        }
    }
}
