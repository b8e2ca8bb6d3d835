/*
 * Validates the text of an input dialog when its confirm button is pressed and stores the value. A
 * rejected value leaves the dialog open with an error or a toast. Modes 0 and 1 save voice
 * durations for SettingsActivity, and any other mode saves the monthly budget for MineFragment.
 * The owner and dialog are cast according to mode, so the mode must match the types passed in.
 */
package com.galtenor.xiaogou.ui.mine

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.Toast
import com.galtenor.xiaogou.R

class InputDialogConfirmListener(
    private val input: EditText, private val owner: Any, private val dialog: androidx.appcompat.app.AppCompatDialog, private val mode: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                val activity = owner as SettingsActivity
                val dialog = dialog as androidx.appcompat.app.AlertDialog
                // Input is trimmed before parsing, so " 45 " becomes 45 and is stored as 45000 ms;
                // a decimal such as 4.5 fails toIntOrNull and is rejected.
                val seconds = input.text.toString().trim().toIntOrNull()
                if (seconds == null) {
                    input.error = "请输入有效整数"
                    return
                }
                val maxSeconds = activity.maxVoiceDurationSec
                val minSeconds = activity.minVoiceDurationSec
                // Both bounds are inclusive and are read from the activity on each click, with the
                // lower one from defaultSilenceSeconds and the upper one from
                // defaultRecordSeconds.
                if (seconds !in minSeconds..maxSeconds) {
                    input.error = "请输入 ${minSeconds}~${maxSeconds} 之间的整数"
                    return
                }
                val prefs = activity.applicationContext.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                prefs.edit().putLong("voice_max_duration_ms", seconds * 1000L).apply()
                activity.refreshVoiceDuration()
                dialog.dismiss()
            }

            1 -> {
                val activity = owner as SettingsActivity
                val dialog = dialog as androidx.appcompat.app.AlertDialog
                val seconds = input.text.toString().trim().toDoubleOrNull()
                if (seconds == null) {
                    input.error = "请输入有效数字"
                    return
                }
                val minSeconds = activity.minSilenceSeconds
                val maxSeconds = activity.maxSilenceSeconds
                if (seconds < minSeconds || seconds > maxSeconds) {
                    input.error = "请输入 ${minSeconds.toInt()}~${maxSeconds.toInt()} 之间的数字"
                    return
                }
                // Decimal seconds are accepted, so 2.5 becomes 2500 ms, and toInt drops any
                // fraction below a millisecond.
                val ms = (seconds * 1000).toInt()
                val prefs = activity.applicationContext.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                prefs.edit().putInt("voice_silence_timeout_ms", ms).apply()
                activity.refreshSilenceTimeout()
                dialog.dismiss()
            }

            else -> {
                val fragment = owner as MineFragment
                val dialog = dialog as com.google.android.material.bottomsheet.BottomSheetDialog
                val input = input.text.toString().toDoubleOrNull()
                // The negated comparison also rejects NaN, because NaN > 0.0 is false; zero and
                // negative amounts fail the same check.
                if (input == null || !(input > 0.0)) {
                    Toast.makeText(fragment.requireContext(), R.string.mine_budget_invalid, Toast.LENGTH_SHORT).show()
                    return
                }
                val viewModel = fragment.viewModel
                viewModel.settings.edit()
                    .putFloat("monthly_budget", input.toFloat())
                    .apply()
                Toast.makeText(
                    fragment.requireContext(), R.string.mine_budget_saved, Toast.LENGTH_SHORT
                ).show()
                dialog.dismiss()
            }
        }
    }
}
