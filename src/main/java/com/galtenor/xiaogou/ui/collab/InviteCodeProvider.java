/*
 * Implements Function0 by handing every invoke call to
 * LedgerDetailActivity$generateInviteCode$1.generateCode and returning that result.
 */
package com.galtenor.xiaogou.ui.collab;

import kotlin.jvm.functions.Function0;

public final class InviteCodeProvider implements Function0<Object> {
    public InviteCodeProvider() {
    }

    @Override
    public final Object invoke() {
        return LedgerDetailActivity$generateInviteCode$1.generateCode();
    }
}
