/*
 * Handles two kinds of click on the statistics screen, picked by the action code fixed at
 * construction. Action 0 clears the selected chart slice and hides the legend. Any other action
 * opens the period picker when the customChart benefit is on; when it is off, the member promo
 * dialog is shown instead.
 */
package com.galtenor.xiaogou.ui.statistics

import com.galtenor.xiaogou.data.member.GateBlock
import com.galtenor.xiaogou.data.member.UnlockedBenefit
import com.galtenor.xiaogou.ui.member.MemberDialogs

class StatisticsClickListener3(private val fragment: StatisticsFragment, private val action: Int) : android.view.View.OnClickListener {
    override fun onClick(v: android.view.View) {
        when (action) {
            0 -> {
                this.fragment.clearSliceSelection()
                // binding!! throws if the fragment's view binding is already null, so this click
                // must only arrive while the fragment's view exists.
                StatisticsFragment.hideView(this.fragment.binding!!.legendLayout)
            }
            else -> {
                val block = if (this.fragment.benefitGate.getBenefits().customChart) {
                    UnlockedBenefit
                } else {
                    // The key and the two escaped strings are passed as-is to showPromoDialog
                    // through this GateBlock.
                    GateBlock(
                        "custom_chart",
                        "\u7edf\u8ba1\u56fe\u8868\u81ea\u5b9a\u4e49",
                        "\u9ed8\u8ba4\u56fe\u8868\u7c7b\u578b/\u65f6\u95f4\u8303\u56f4\u81ea\u5b9a\u4e49\u4e3a\u4f1a\u5458\u4e13\u4eab"
                    )
                }
                when (block) {
                    UnlockedBenefit -> this.fragment.showPeriodPicker()
                    is GateBlock -> MemberDialogs.showPromoDialog(this.fragment.requireContext(), block)
                }
            }
        }
    }
}
