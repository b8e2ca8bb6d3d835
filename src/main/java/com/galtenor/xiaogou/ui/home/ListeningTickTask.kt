/*
 * Updates the recording UI on each audio-level tick and ends recording after sustained silence.
 * The pulse view scales with level, and each wave bar gets a height from its position and the
 * level. It reads and writes the fragment's speechDetected, stopped, recordStartTime and
 * silenceStartTime, which tie successive ticks together into one silence timer.
 */
package com.galtenor.xiaogou.ui.home

import android.content.Context
import android.util.Log

class ListeningTickTask(
    private val fragment: HomeFragment,
    private val level: Float,
    private val count: Int
) : Runnable {
    override fun run() {
        // If the pulse view is gone, the tick does nothing, including the silence check.
        val pulse = fragment.pulseView ?: return
        // For example, level 5 gives 0.5 and a pulse scale of 1.4; level 10 or more caps it at
        // 1.8.
        val normalized = (level / 10f).coerceIn(0f, 1f)
        val pulseScale = 1f + 0.8f * normalized
        // Centering the pivot makes the pulse grow from its middle rather than its top-left
        // corner.
        pulse.pivotX = pulse.width / 2f
        pulse.pivotY = pulse.height / 2f
        pulse.scaleX = pulseScale
        pulse.scaleY = pulseScale

        fragment.waveViews?.forEachIndexed { i, bar ->
            val baseHeight = fragment.resources.displayMetrics.density * (8f + i * 3f)
            val multiplier = when (i) {
                2 -> 1f
                1, 3 -> 0.8f
                0, 4 -> 0.6f
                else -> 1f
            }
            // For bar 2 at normalized 0.5 the height is 14 + 13 = 27dp. For bar 4 at 1.0 it is 20
            // + 15.6 = 35.6dp, clamped to 34dp, then converted to whole pixels.
            val targetHeight = (
                baseHeight + fragment.resources.displayMetrics.density * (26f * normalized) * multiplier
                ).coerceIn(
                fragment.resources.displayMetrics.density * 6f,
                fragment.resources.displayMetrics.density * 34f
            ).toInt()
            val lp = bar.layoutParams
            lp.height = targetHeight
            bar.layoutParams = lp
            // The params are written back and a layout is requested, so the new height takes
            // effect.
            bar.requestLayout()
        }

        // Sustained speech detection with debounce
        val speechThreshold = fragment.speechThreshold

        // Prevent premature stop within first 1.2 seconds of recording
        if (fragment.speechDetected && fragment.recordingActive && !fragment.stopped &&
            System.currentTimeMillis() - fragment.recordStartTime >= 1200L
        ) {
            val now = System.currentTimeMillis()
            // A tick below the threshold counts as silence.
            if (count < speechThreshold) {
                // The first silent tick only starts the timer; timing is measured from the
                // following ticks.
                if (fragment.silenceStartTime == 0L) {
                    fragment.silenceStartTime = now
                } else {
                    val context = fragment.context
                    if (context != null) {
                        val prefs = context.applicationContext
                            .getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                        val timeoutMs = prefs.getInt("voice_silence_timeout_ms", 1200)
                        // The timeout comes from settings and defaults to 1200 ms.
                        if (now - fragment.silenceStartTime >= timeoutMs) {
                            // stopped is set before the stop call, so later ticks skip the silence
                            // branch.
                            fragment.stopped = true
                            fragment.silenceStartTime = 0L
                            Log.d(fragment.logTag, "silence timeout ${timeoutMs}ms, stopRecording")
                            fragment.stopRecordingAndParse()
                        }
                    }
                }
            } else {
                // Any loud tick resets the silence timer, so only unbroken silence ends recording.
                fragment.silenceStartTime = 0L
            }
        } else if (count >= speechThreshold) {
            // This branch also runs in the first 1.2 s and while recording is inactive, so speech
            // can be flagged early but silence is not timed then.
            fragment.speechDetected = true
        }
    }
}
