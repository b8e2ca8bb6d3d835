/*
 * Two-valued enum marking a bill's origin. getEntries returns the $ENTRIES object, built once from
 * values() when the enum loads.
 */
package com.galtenor.xiaogou.data.model;

import kotlin.enums.a_2;
import kotlin.enums.b_2;

/** 账单来源类型：区分个人录入与协作流水 */
public enum LedgerBill$Source {
    PERSONAL,
    COLLABORATIVE;

    private static final a_2 $ENTRIES = b_2.a(values());

    public static a_2 getEntries() {
        return $ENTRIES;
    }
}
