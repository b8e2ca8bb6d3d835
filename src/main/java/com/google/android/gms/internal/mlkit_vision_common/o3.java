package com.google.android.gms.internal.mlkit_vision_common;

import android.content.Context;
import android.util.TypedValue;

/** Converts dp to pixels. */
public final class o3 {
    private o3() {}

    public static float a(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
