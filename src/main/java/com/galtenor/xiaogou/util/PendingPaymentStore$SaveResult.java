/*
 * Outcome of saving a pending payment: written as new, merged into an existing entry, or dropped
 * as a duplicate.
 */
package com.galtenor.xiaogou.util;

import androidx.annotation.NonNull;

public enum PendingPaymentStore$SaveResult {
    ADDED,        // 新写入
    MERGED,       // 与已有条目合并
    DUPLICATE;    // 已存在相同条目（去重）

    /**
     * Shared list built from values(); getEntries never rebuilds it.
     */
    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    @NonNull
    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }

    // Enum has built-in valueOf(String name) and values()
}
