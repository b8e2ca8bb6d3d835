/*
 * Checks whether the device offers a speech-recognition service for voice bookkeeping.
 */
package com.galtenor.xiaogou

import android.content.Context
import android.speech.SpeechRecognizer

object VoiceRecognitionDownloadHelper {
    fun isInstalled(context: Context): Boolean = SpeechRecognizer.isRecognitionAvailable(context)
}
