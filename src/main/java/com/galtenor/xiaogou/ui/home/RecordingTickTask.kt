/*
 * A Runnable that reposts itself on a fragment view to drive either the listening-dots animation
 * or the recording timer, reading and writing shared state on HomeFragment.
 */
package com.galtenor.xiaogou.ui.home

import android.content.Context

/**
 * mode 0：每 500ms 刷新“正在聆听”后的省略号动画；
 * 其他：每 1000ms 更新录音计时文本，达到设定的最长时长后停止录制并解析。
 */
class RecordingTickTask(private val fragment: HomeFragment, private val mode: Int) : Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                // pulseIndex cycles 0, 1, 2, 3, 0, giving zero to three dots.
                fragment.pulseIndex = (fragment.pulseIndex + 1) % 4
                val dots = ".".repeat(fragment.pulseIndex)
                fragment.listeningText?.text = "正在聆听$dots"
                // Reposting depends on listeningText; if it is null, the chain stops.
                fragment.listeningText?.postDelayed(this, 500)
            }

            else -> {
                val currentTime = System.currentTimeMillis()
                val elapsedMillis: Long = currentTime - fragment.recordStartTime
                // For example, 75,400 ms elapsed gives 75 s, shown as 01:15.
                val elapsedSeconds: Long = elapsedMillis / 1000L
                val minutes = (elapsedSeconds / 60L).toString().padStart(2, '0')
                val seconds = (elapsedSeconds % 60L).toString().padStart(2, '0')

                val timeStr = "$minutes:$seconds"
                fragment.timerText?.text = timeStr

                if (fragment.recordingActive) {
                    val settings = fragment.requireContext().applicationContext.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                    val maxDurationMs = settings.getLong("voice_max_duration_ms", 10_000L)
                    // Whole seconds are compared, so with the 10,000 ms default the stop happens
                    // on the first tick that reads 10 s. Returning here skips the repost and ends
                    // the timer.
                    if (elapsedSeconds * 1000L >= maxDurationMs) {
                        fragment.stopRecordingAndParse()
                        return
                    }
                }

                fragment.timerText?.postDelayed(this, 1000)
            }
        }
    }
}
