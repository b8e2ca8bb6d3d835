/*
 * Records whether the shared TextToSpeech engine started and, on success, sets it to Chinese at
 * normal pitch with a 1.1 speech rate.
 */
package com.galtenor.xiaogou.util;

import android.speech.tts.TextToSpeech;

import java.util.Locale;

public final class TtsInitListener implements TextToSpeech.OnInitListener {
    @Override
    public void onInit(int status) {
        boolean ready = status == TextToSpeech.SUCCESS;
        // Written for every status, so a failed start sets it to false.
        AppUtils.ttsReady = ready;
        if (ready) {
            TextToSpeech engine = AppUtils.textToSpeech;
            if (engine != null) {
                engine.setLanguage(Locale.CHINESE);
            }
            // The field is read again before each setting, and a null engine skips that setting.
            engine = AppUtils.textToSpeech;
            if (engine != null) {
                engine.setPitch(1.0f);
            }
            engine = AppUtils.textToSpeech;
            if (engine != null) {
                engine.setSpeechRate(1.1f);
            }
        }
    }
}
