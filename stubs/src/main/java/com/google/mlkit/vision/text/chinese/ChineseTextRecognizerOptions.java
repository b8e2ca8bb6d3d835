/*
 * Stand-in for ML Kit's com.google.mlkit:text-recognition-chinese options (not served on Maven
 * Central): the options the served TextRecognition.getClient takes to read Chinese and Latin text.
 */
package com.google.mlkit.vision.text.chinese;

import com.google.mlkit.vision.text.TextRecognizerOptionsInterface;
import java.util.concurrent.Executor;

public class ChineseTextRecognizerOptions implements TextRecognizerOptionsInterface {
    private final Executor executor;

    private ChineseTextRecognizerOptions(Executor executor) {
        this.executor = executor;
    }

    @Override public int getLoggingEventId() { return 0; }
    @Override public int getLoggingLanguageOption() { return LATIN_AND_CHINESE; }
    @Override public String getConfigLabel() { return "chinese"; }
    @Override public String getLanguageHint() { return "zh"; }
    @Override public String getLoggingLibraryName() { return "play-services-mlkit-text-recognition-chinese"; }
    @Override public String getLoggingLibraryNameForOptionalModule() { return "play-services-mlkit-text-recognition-chinese"; }
    @Override public String getModuleId() { return "com.google.android.gms.vision.ocr.chinese"; }
    @Override public Executor getExecutor() { return executor; }
    @Override public boolean getIsThickClient() { return false; }

    public static class Builder {
        private Executor executor;

        public Builder setExecutor(Executor executor) {
            this.executor = executor;
            return this;
        }

        public ChineseTextRecognizerOptions build() {
            return new ChineseTextRecognizerOptions(executor);
        }
    }
}
