/*
 * Checks a finished recording before upload: it reads the bytes, stops if voice input was
 * dismissed meanwhile, and rejects too-short, too-long or offline cases by stopping the timer,
 * closing the dialog and releasing the recorder.
 */
package com.galtenor.xiaogou.ui.home

import android.util.Base64
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import java.io.File

internal suspend fun HomeFragment.handleRecordedAudio(amrFile: File) {
    val amrBytes = readAmrBytes(amrFile)
    // 检查是否已在读取期间被取消
    if (voiceInputDismissed) return
    Log.d(logTag, "stopRecording, amrSize=${amrBytes.size}")

    // Empty bytes from a missing file also end up here.
    if (amrBytes.size < 50) {
        timerText?.removeCallbacks(timerTicker)
        recordingDialog?.dismiss()
        recordingDialog = null
        releaseRecorder()
        showErrorDialog("说话时间太短，请重试")
        return
    }

    val audioBase64 = Base64.encodeToString(amrBytes, Base64.NO_WRAP)
    Log.d(logTag, "amrSize=${amrBytes.size} base64Len=${audioBase64.length}")

    // Base64 gives 4 chars per 3 bytes, so the limit is about 150000 raw bytes.
    if (audioBase64.length > 200000) {
        timerText?.removeCallbacks(timerTicker)
        recordingDialog?.dismiss()
        recordingDialog = null
        releaseRecorder()
        showErrorDialog("录音过长，请控制在 60 秒以内")
        return
    }

    if (!isNetworkAvailable()) {
        recordingActive = false
        timerText?.removeCallbacks(timerTicker)
        recordingDialog?.dismiss()
        recordingDialog = null
        releaseRecorder()
        Toast.makeText(requireContext(), "网络未连接，无法识别语音", Toast.LENGTH_SHORT).show()
        return
    }

    // The upload runs in the view's lifecycle scope, so it is cancelled when the view is
    // destroyed.
    viewLifecycleOwner.lifecycleScope.launch {
        uploadAudioAndParse(audioBase64)
    }
}
