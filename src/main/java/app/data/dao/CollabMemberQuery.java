/*
 * Callable that runs a prepared Room query and maps each cursor row into a CollabMember built from
 * ledgerId, userId, userName, role and joinedAt. The kind chosen at construction selects the shape
 * of the result. Kinds 0, 1 and any value from 3 up return a list, and kind 2 returns one member
 * or null. Column indexes are looked up by name before any row is read, so a change to the column
 * order in the query needs no change here. Kinds 0 to 2 release the statement after each call.
 * Other kinds leave it to finalize, so they can run the same query again.
 */
package app.data.dao;

import android.database.Cursor;
import androidx.room.RoomSQLiteQuery;

import com.google.android.gms.internal.mlkit_vision_common.A3;
import com.google.android.gms.internal.mlkit_vision_common.B3;
import com.galtenor.xiaogou.data.collab.CollabMember;
import com.galtenor.xiaogou.data.db.XiaogouDatabase_Impl;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import collabdao.InviteMemberDaoImpl;

public final class CollabMemberQuery implements Callable {
    // selects which query call() runs
    public final int kind;

    public final InviteMemberDaoImpl holder;

    public final RoomSQLiteQuery statement;

    public CollabMemberQuery(InviteMemberDaoImpl memberStore, RoomSQLiteQuery query, int kind) {
        this.kind = kind;
        this.holder = memberStore;
        this.statement = query;
    }

    // kind 3 does not release its query after each call, so it is released here
    @Override
    public void finalize() throws Throwable {
        switch (this.kind) {
            case 3:
                this.statement.release();
                return;
            default:
                super.finalize();
                return;
        }
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0: {
                // B3.a runs the statement against the store's database and returns the cursor that
                // the finally block closes.
                Cursor cursor = B3.a((XiaogouDatabase_Impl) this.holder.database, this.statement);
                try {
                    int ledgerIdIndex = A3.a(cursor, "ledgerId");
                    int userIdIndex = A3.a(cursor, "userId");
                    int userNameIndex = A3.a(cursor, "userName");
                    int roleIndex = A3.a(cursor, "role");
                    int joinedAtIndex = A3.a(cursor, "joinedAt");
                    // The list is sized from the row count, so an empty result gives an empty list
                    // rather than null.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        arrayList.add(new CollabMember(cursor.getString(ledgerIdIndex), cursor.getString(userIdIndex), cursor.getString(userNameIndex), cursor.getString(roleIndex), cursor.getLong(joinedAtIndex)));
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                    // The query is released together with the cursor, so this instance must not
                    // call again after this point.
                    this.statement.release();
                }
            }
            case 1: {
                Cursor cursor2 = B3.a((XiaogouDatabase_Impl) this.holder.database, this.statement);
                try {
                    int ledgerIdIndex = A3.a(cursor2, "ledgerId");
                    int userIdIndex = A3.a(cursor2, "userId");
                    int userNameIndex = A3.a(cursor2, "userName");
                    int roleIndex = A3.a(cursor2, "role");
                    int joinedAtIndex = A3.a(cursor2, "joinedAt");
                    ArrayList arrayList2 = new ArrayList(cursor2.getCount());
                    while (cursor2.moveToNext()) {
                        arrayList2.add(new CollabMember(cursor2.getString(ledgerIdIndex), cursor2.getString(userIdIndex), cursor2.getString(userNameIndex), cursor2.getString(roleIndex), cursor2.getLong(joinedAtIndex)));
                    }
                    return arrayList2;
                } finally {
                    cursor2.close();
                    this.statement.release();
                }
            }
            case 2: {
                Cursor cursor3 = B3.a((XiaogouDatabase_Impl) this.holder.database, this.statement);
                try {
                    int ledgerIdIndex = A3.a(cursor3, "ledgerId");
                    int userIdIndex = A3.a(cursor3, "userId");
                    int userNameIndex = A3.a(cursor3, "userName");
                    int roleIndex = A3.a(cursor3, "role");
                    int joinedAtIndex = A3.a(cursor3, "joinedAt");
                    CollabMember collabMember = null;
                    // Only the first row is mapped and any further rows are ignored. An empty
                    // result returns null.
                    if (cursor3.moveToFirst()) {
                        collabMember = new CollabMember(cursor3.getString(ledgerIdIndex), cursor3.getString(userIdIndex), cursor3.getString(userNameIndex), cursor3.getString(roleIndex), cursor3.getLong(joinedAtIndex));
                    }
                    return collabMember;
                } finally {
                    cursor3.close();
                    this.statement.release();
                }
            }
            default: {
                Cursor cursor4 = B3.a((XiaogouDatabase_Impl) this.holder.database, this.statement);
                try {
                    int ledgerIdIndex = A3.a(cursor4, "ledgerId");
                    int userIdIndex = A3.a(cursor4, "userId");
                    int userNameIndex = A3.a(cursor4, "userName");
                    int roleIndex = A3.a(cursor4, "role");
                    int joinedAtIndex = A3.a(cursor4, "joinedAt");
                    ArrayList arrayList3 = new ArrayList(cursor4.getCount());
                    while (cursor4.moveToNext()) {
                        arrayList3.add(new CollabMember(cursor4.getString(ledgerIdIndex), cursor4.getString(userIdIndex), cursor4.getString(userNameIndex), cursor4.getString(roleIndex), cursor4.getLong(joinedAtIndex)));
                    }
                    // The cursor is closed but the statement stays open for later calls.
                    return arrayList3;
                } finally {
                    cursor4.close();
                }
            }
        }
    }
}
