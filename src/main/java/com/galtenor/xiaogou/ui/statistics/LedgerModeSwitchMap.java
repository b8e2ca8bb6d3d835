/*
 * Table mapping each LedgerModeManager$Mode ordinal to a switch case number: PERSONAL to 1,
 * COLLABORATIVE to 2, and any other constant to 0.
 */
package com.galtenor.xiaogou.ui.statistics;

import com.galtenor.xiaogou.data.collab.LedgerModeManager;

/** LedgerModeManager$Mode 的 switch 映射表。 */
public abstract class LedgerModeSwitchMap {
    public static final int[] $SwitchMap$com$galtenor$xiaogou$data$collab$LedgerModeManager$Mode;

    static {
        // Sized by values().length so every ordinal has a slot, even one this table never fills.
        int[] modeMap = new int[LedgerModeManager.Mode.values().length];
        // A NoSuchFieldError means the constant is missing from the loaded enum; the slot is
        // skipped and stays 0.
        try {
            modeMap[LedgerModeManager.Mode.PERSONAL.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            modeMap[LedgerModeManager.Mode.COLLABORATIVE.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$com$galtenor$xiaogou$data$collab$LedgerModeManager$Mode = modeMap;
    }
}
