/*
 * Runs the sheet's executor over due items using the sheet's context.
 */
package com.galtenor.xiaogou.ui.recurring

internal suspend fun saveRecurringRule(sheet: RecurringRuleDialogFragment) {
    sheet.settings.executeDue(sheet.requireContext())
}
