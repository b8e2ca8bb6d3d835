/*
 * Puts the amount entry back to a single number. It clears the tokens, resets the running total to
 * 0.0 and the sign to +1, then formats amount into amountInput and redraws.
 */
package com.galtenor.xiaogou.ui.add

/**
 * 清空表达式，并把当前金额设为 [amount]。
 */
class RecordResetAction(
    private val fragment: AddRecordFragment,
    private val amount: Double
) : () -> Unit {

    override fun invoke() {
        fragment.expressionParts.clear()
        fragment.pendingTotal = 0.0
        fragment.pendingSign = 1
        fragment.resetOperatorButtons()
        fragment.amountInput = AddRecordFragment.formatAmount(amount)
        fragment.updateAmountDisplay()
    }
}
