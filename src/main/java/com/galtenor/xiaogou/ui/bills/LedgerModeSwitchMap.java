/*
 * Builds a table once, at class load, indexed by Mode ordinal: PERSONAL maps to 1, COLLABORATIVE
 * to 2, and any other mode to 0.
 */
package com.galtenor.xiaogou.ui.bills;

import com.galtenor.xiaogou.data.collab.LedgerModeManager;

/**
 * 把 LedgerModeManager.Mode 的序号映射为 switch 分支编号。
 */
public abstract class LedgerModeSwitchMap {
    public static final int[] LEDGER_MODE_SWITCH_MAP;

    static {
        int[] map = new int[LedgerModeManager.Mode.values().length];
        // A caught NoSuchFieldError leaves that slot at 0 instead of failing class loading.
        try {
            map[LedgerModeManager.Mode.PERSONAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[LedgerModeManager.Mode.COLLABORATIVE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        LEDGER_MODE_SWITCH_MAP = map;
    }
}
