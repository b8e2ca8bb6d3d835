/* Column index of a named cursor column, throwing when the column is missing (Room's CursorUtil). */
package com.google.android.gms.internal.mlkit_vision_common;

import android.database.Cursor;
import androidx.room.util.CursorUtil;

public final class A3 {
    public static int a(Cursor cursor, String name) {
        return CursorUtil.getColumnIndexOrThrow(cursor, name);
    }
}
