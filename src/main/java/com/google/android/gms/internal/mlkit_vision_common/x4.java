package com.google.android.gms.internal.mlkit_vision_common;

import android.view.View;

import kotlin.jvm.functions.Function1;

/** Sets a click handler given as a function of the clicked view. */
public final class x4 {
    private x4() {}

    public static void a(View view, Function1<? super View, ?> onClick) {
        view.setOnClickListener(onClick::invoke);
    }
}
