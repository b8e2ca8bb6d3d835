/* Runs a Room query against the database and returns its Cursor (Room's DBUtil.query). */
package com.google.android.gms.internal.mlkit_vision_common;

import android.database.Cursor;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;

public final class B3 {
    public static Cursor a(RoomDatabase db, SupportSQLiteQuery query) {
        return DBUtil.query(db, query, false, null);
    }
}
