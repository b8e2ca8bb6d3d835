/*
 * Maps LedgerModeManager$Mode ordinals to case numbers: PERSONAL becomes 1, COLLABORATIVE becomes
 * 2, and any other mode stays 0.
 */
package com.galtenor.xiaogou.ui.home;

import com.galtenor.xiaogou.data.collab.LedgerModeManager;

public abstract class LedgerModeMapping {
    public static final int[] $SwitchMap$com$galtenor$xiaogou$data$collab$LedgerModeManager$Mode;

    static {
        int[] ordinals = new int[LedgerModeManager.Mode.values().length];
        // Separate try blocks let a constant that is missing at run time be skipped, leaving its
        // slot at 0.
        try {
            ordinals[LedgerModeManager.Mode.PERSONAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[LedgerModeManager.Mode.COLLABORATIVE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$galtenor$xiaogou$data$collab$LedgerModeManager$Mode = ordinals;
    }
}
