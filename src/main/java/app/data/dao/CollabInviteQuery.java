/*
 * Reads collaborative invites for one prepared statement and maps rows to CollabInvite objects,
 * either as a full list or as at most a single object. call opens the cursor through B3.a on the
 * dao's database and converts the rows. It then always closes the cursor and releases the
 * statement, so each instance is built for a single call.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import com.google.android.gms.internal.mlkit_vision_common.A3;
import com.google.android.gms.internal.mlkit_vision_common.B3;
import com.galtenor.xiaogou.data.collab.CollabInvite;
import com.galtenor.xiaogou.data.db.XiaogouDatabase_Impl;

import collabdao.InviteMemberDaoImpl;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class CollabInviteQuery implements Callable {
    // 0 loads all matching invites, any other value loads the first one or null
    public final int variant;
    public final InviteMemberDaoImpl dao;
    public final RoomSQLiteQuery statement;

    public CollabInviteQuery(InviteMemberDaoImpl dao, RoomSQLiteQuery statement, int variant) {
        this.variant = variant;
        this.dao = dao;
        this.statement = statement;
    }

    @Override
    public final Object call() {
        switch (this.variant) {
            case 0: {
                Cursor cursor = B3.a((XiaogouDatabase_Impl) this.dao.database, this.statement);
                try {
                    // The seven column indexes are taken from A3.a once, before any row is read.
                    int codeIndex = A3.a(cursor, "code");
                    int ledgerIdIndex = A3.a(cursor, "ledgerId");
                    int createdByIndex = A3.a(cursor, "createdBy");
                    int createdAtIndex = A3.a(cursor, "createdAt");
                    int expiresAtIndex = A3.a(cursor, "expiresAt");
                    int usedCountIndex = A3.a(cursor, "usedCount");
                    int maxUsesIndex = A3.a(cursor, "maxUses");
                    // With no matching rows the loop never runs, and an empty list, not null, is
                    // returned.
                    ArrayList invites = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // Two longs and two ints sit side by side in this argument list, so
                        // swapping createdAt with expiresAt or usedCount with maxUses would still
                        // compile and silently store the wrong values.
                        invites.add(new CollabInvite(cursor.getString(codeIndex), cursor.getString(ledgerIdIndex), cursor.getString(createdByIndex), cursor.getLong(createdAtIndex), cursor.getLong(expiresAtIndex), cursor.getInt(usedCountIndex), cursor.getInt(maxUsesIndex)));
                    }
                    return invites;
                } finally {
                    // Closing and releasing run on every exit, including when a row conversion
                    // throws, so the cursor is still freed.
                    cursor.close();
                    this.statement.release();
                }
            }
            default: {
                Cursor cursor = B3.a((XiaogouDatabase_Impl) this.dao.database, this.statement);
                try {
                    int codeIndex = A3.a(cursor, "code");
                    int ledgerIdIndex = A3.a(cursor, "ledgerId");
                    int createdByIndex = A3.a(cursor, "createdBy");
                    int createdAtIndex = A3.a(cursor, "createdAt");
                    int expiresAtIndex = A3.a(cursor, "expiresAt");
                    int usedCountIndex = A3.a(cursor, "usedCount");
                    int maxUsesIndex = A3.a(cursor, "maxUses");
                    CollabInvite collabInvite = null;
                    // moveToFirst returns false for an empty result, which leaves null. When
                    // several rows match, only the first is used.
                    if (cursor.moveToFirst()) {
                        collabInvite = new CollabInvite(cursor.getString(codeIndex), cursor.getString(ledgerIdIndex), cursor.getString(createdByIndex), cursor.getLong(createdAtIndex), cursor.getLong(expiresAtIndex), cursor.getInt(usedCountIndex), cursor.getInt(maxUsesIndex));
                    }
                    return collabInvite;
                } finally {
                    cursor.close();
                    // The statement is released here as well as in the list branch, so neither
                    // variant can be called twice.
                    this.statement.release();
                }
            }
        }
    }
}
