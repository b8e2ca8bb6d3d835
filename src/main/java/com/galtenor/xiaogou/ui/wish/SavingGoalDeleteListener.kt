/*
 * When the confirm button is pressed, deletes the captured goal through the sheet's view model.
 * The delete callback then calls sheet.dismiss().
 */
package com.galtenor.xiaogou.ui.wish

import android.content.DialogInterface
import com.galtenor.xiaogou.data.model.SavingGoal

class SavingGoalDeleteListener(
    val sheet: SavingGoalEditSheet,
    val goal: SavingGoal
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        sheet.viewModel.delete(goal, SavingGoalEditCallback(sheet, 1))
    }
}
