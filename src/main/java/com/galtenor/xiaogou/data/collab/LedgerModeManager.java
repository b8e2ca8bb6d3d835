/*
 * Two ledger modes. $ENTRIES is built once from values() in the static block and returned by
 * getEntries, keeping declaration order.
 */
package com.galtenor.xiaogou.data.collab;

public final class LedgerModeManager {
    public enum Mode {
        PERSONAL,
        COLLABORATIVE;

        private static final kotlin.enums.EnumEntries $ENTRIES;

        static {
            Mode[] modes = values();
            $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(modes);
        }

        public static kotlin.enums.EnumEntries getEntries() {
            return $ENTRIES;
        }
    }
}
