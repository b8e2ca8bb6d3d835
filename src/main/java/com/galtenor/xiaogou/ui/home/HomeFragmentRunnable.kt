/*
 * Runs deferred or background work for HomeFragment, chosen by mode. Mode 0 polls recorder
 * loudness while recording is on, and mode 1 opens the add-record dialog with the keyboard raised.
 * Other modes show the screenshot options only if the fragment is still attached.
 */
package com.galtenor.xiaogou.ui.home

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.ui.add.AddRecordDialogListener

class HomeFragmentRunnable(private val fragment: HomeFragment, private val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                // This loop blocks and sleeps between samples, so it must run off the main thread.
                // Each reading is posted to the UI thread, about ten per second, and any
                // exception, including an interrupt during sleep, ends the polling.
                while (fragment.recording) {
                    try {
                        val amp = fragment.recorder?.maxAmplitude ?: 0
                        // Maps amplitude onto 0 to 10: 4000 gives 5.0, and 12000 gives 15, which
                        // is clamped to 10. A missing recorder counts as 0.
                        val score = (amp / 8000f * 10f).coerceIn(0f, 10f)
                        fragment.activity?.runOnUiThread(ListeningTickTask(fragment, score, amp))
                        Thread.sleep(100)
                    } catch (_: Exception) { break }
                }
            }
            1 -> {
                // requireContext throws once the fragment is detached, so a late run simply
                // returns.
                if (!fragment.isAdded) return
                val dialog = Dialog(fragment.requireContext())
                val v = fragment.layoutInflater.inflate(R.layout.dialog_add_record, null)
                dialog.setContentView(v)
                dialog.setCancelable(true)
                dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                val input = v.findViewById<EditText>(R.id.input)
                input.hint = "例如：午餐15块、打车30元"
                v.findViewById<View>(R.id.cancel).setOnClickListener { dialog.dismiss() }
                v.findViewById<View>(R.id.confirm).setOnClickListener(AddRecordDialogListener(input, fragment, dialog, 5))
                dialog.show()
                fragment.resizeDialog(dialog)
                input.requestFocus()
                val imm = fragment.requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(input, 0)
            }
            else -> {
                if (fragment.isAdded) fragment.showScreenshotOptions()
            }
        }
    }
}
