/*
 * Kinds of alert; declaration order fixes ordinal() and the order of values() and getEntries().
 */
package com.galtenor.xiaogou.util;

import androidx.annotation.NonNull;

/**
 * 提醒类型。
 */
public enum AlertType {
    OVERSPEND,          // 支出已超预算
    CATEGORY_SPIKE,     // 某分类支出异常激增
    LARGE_SINGLE;       // 大额单笔

    /**
     * Built once from values(), so getEntries returns the same shared list on every call.
     */
    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    @NonNull
    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }

    // Enum has built-in valueOf(String name) and values()
}
