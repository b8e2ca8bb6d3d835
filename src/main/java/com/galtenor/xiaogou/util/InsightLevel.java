/*
 * Severity of an insight, declared DANGER, WARNING, GOOD, INFO, which gives ordinals 0 to 3.
 */
package com.galtenor.xiaogou.util;

import androidx.annotation.NonNull;

public enum InsightLevel {
    DANGER,   // 危险
    WARNING,  // 警告
    GOOD,     // 良好
    INFO;     // 中性信息

    /**
     * getEntries returns this one list, built from values() at class load.
     */
    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    @NonNull
    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }

    // Enum has built-in valueOf(String name) and values()
}
