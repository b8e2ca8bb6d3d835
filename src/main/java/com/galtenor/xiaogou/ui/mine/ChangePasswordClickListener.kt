/*
 * Reads the three password fields when the dialog button is clicked and passes them untrimmed to
 * MineViewModel.changePassword, launched in viewModelScope.
 */
package com.galtenor.xiaogou.ui.mine

import android.content.DialogInterface
import android.widget.EditText
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class ChangePasswordClickListener(
    private val activity: SettingsActivity,
    private val oldPasswordInput: EditText,
    private val newPasswordInput: EditText,
    private val confirmPasswordInput: EditText
) :

    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val viewModel = activity.mineViewModel
        // The text is copied into strings before the launch, so the coroutine sees the values
        // exactly as they were at the click.
        val oldPassword = oldPasswordInput.text.toString()
        val newPassword = newPasswordInput.text.toString()
        val confirmPassword = confirmPasswordInput.text.toString()
        viewModel.viewModelScope.launch {
            viewModel.changePassword(
                oldPassword,
                newPassword,
                confirmPassword
            )
        }
    }
}
