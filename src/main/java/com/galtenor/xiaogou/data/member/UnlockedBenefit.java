/*
 * Declares no state of its own and is shared through the static INSTANCE field.
 */
package com.galtenor.xiaogou.data.member;

import com.google.android.gms.internal.mlkit_vision_common.g3;

public final class UnlockedBenefit extends g3 {
    public static final UnlockedBenefit INSTANCE = new UnlockedBenefit();
}
