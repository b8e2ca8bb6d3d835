/*
 * Builds, once at class load, an array indexed by Mode ordinal that maps PERSONAL to 1 and
 * COLLABORATIVE to 2. Any other mode keeps 0, so a switch over this array reaches its default
 * branch.
 */
package com.galtenor.xiaogou.ui.budget;

import com.galtenor.xiaogou.data.collab.LedgerModeManager;

// Maps ledger modes to switch indices; constants missing at runtime are skipped.
public abstract class LedgerModeSwitchMap {
    public static final int[] $SwitchMap$com$galtenor$xiaogou$data$collab$LedgerModeManager$Mode;

    static {
        int[] map = new int[LedgerModeManager.Mode.values().length];
        try {
            map[LedgerModeManager.Mode.PERSONAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[LedgerModeManager.Mode.COLLABORATIVE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$galtenor$xiaogou$data$collab$LedgerModeManager$Mode = map;
    }
}
