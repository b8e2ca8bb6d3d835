/*
 * Implements a_2 by handing every invoke call to
 * LedgerDetailActivity$generateInviteCode$1.generateCode and returning that result.
 */
package com.galtenor.xiaogou.ui.collab;

import I2.a_2;

public final class InviteCodeProvider implements a_2 {
    public InviteCodeProvider() {
    }

    @Override
    public final Object invoke() {
        return LedgerDetailActivity$generateInviteCode$1.generateCode();
    }
}
