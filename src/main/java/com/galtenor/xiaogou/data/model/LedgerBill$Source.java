/*
 * Two-valued enum marking a bill's origin. getEntries returns the $ENTRIES object, built once from
 * values() when the enum loads.
 */
package com.galtenor.xiaogou.data.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/** 账单来源类型：区分个人录入与协作流水 */
public enum LedgerBill$Source {
    PERSONAL,
    COLLABORATIVE;

    private static final EnumEntries<LedgerBill$Source> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<LedgerBill$Source> getEntries() {
        return $ENTRIES;
    }
}
