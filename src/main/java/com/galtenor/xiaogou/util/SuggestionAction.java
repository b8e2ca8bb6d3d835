/*
 * Quick actions a suggestion can carry; ordinals run from OPEN_BILLS 0 to SET_MEMBER_GOAL 3 in
 * declaration order.
 */
package com.galtenor.xiaogou.util;

import androidx.annotation.NonNull;

/** 建议的快速操作：跳到账单页 / 跳到分类页 / 直接设家庭目标 / 直接设个人目标。 */
public enum SuggestionAction {
    OPEN_BILLS,
    OPEN_CATEGORY,
    SET_FAMILY_GOAL,
    SET_MEMBER_GOAL;

    /**
     * Built once; getEntries returns this same list.
     */
    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    @NonNull
    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }

    // Enum has built-in valueOf(String name) and values()
}
