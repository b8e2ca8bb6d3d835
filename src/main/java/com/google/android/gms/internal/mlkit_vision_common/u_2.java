package com.google.android.gms.internal.mlkit_vision_common;

import kotlin.ranges.RangesKt;

/** Clamps numbers into a range. */
public final class u_2 {
    private u_2() {}

    public static double a(double value, double min) {
        return RangesKt.coerceAtLeast(value, min);
    }

    public static float d(float value, float min, float max) {
        return RangesKt.coerceIn(value, min, max);
    }

    public static int e(int value, int min, int max) {
        return RangesKt.coerceIn(value, min, max);
    }
}
