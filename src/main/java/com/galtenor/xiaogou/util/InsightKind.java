/*
 * Kinds of insight as the class comment lists them; ordinal() follows declaration order from MOM
 * (0) to HABIT (5).
 */
package com.galtenor.xiaogou.util;

import androidx.annotation.NonNull;

/**
 * 洞察类型。
 * MOM = 环比；FORECAST = 预测；TOP_CATEGORY = 分类最大；
 * BALANCE = 余额；RECURRING = 周期性模式；HABIT = 消费习惯。
 */
public enum InsightKind {
    MOM,
    FORECAST,
    TOP_CATEGORY,
    BALANCE,
    RECURRING,
    HABIT;

    /**
     * Computed once at class load; getEntries hands out this same list.
     */
    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    @NonNull
    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }

    // Enum has built-in valueOf(String name) and values()
}
