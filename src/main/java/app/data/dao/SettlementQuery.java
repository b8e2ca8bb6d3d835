/*
 * Callable that runs a prepared Room query and maps rows into CollabSettlement objects with twelve
 * columns. These run from id and ledgerId, through the payer and payee ids and names, amount, note
 * and the settler's id and name, to createdAt and status. Kind 0 returns the first row or null.
 * Kind 1 and every other kind return a list. Kinds 0 and the default release the statement in
 * their finally blocks. Kind 1 keeps it so the same query can run again, and finalize releases it.
 */
package app.data.dao;

import android.database.Cursor;
import androidx.room.RoomSQLiteQuery;

import com.google.android.gms.internal.mlkit_vision_common.A3;
import com.google.android.gms.internal.mlkit_vision_common.B3;
import com.galtenor.xiaogou.data.collab.CollabSettlement;
import com.galtenor.xiaogou.data.db.XiaogouDatabase_Impl;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import app.listeners.CollabLedgerDao;

public final class SettlementQuery implements Callable {
    // selects which query call() runs
    public final int kind;

    public final CollabLedgerDao holder;

    public final RoomSQLiteQuery statement;

    public SettlementQuery(CollabLedgerDao collabLedgerDao, RoomSQLiteQuery query, int kind) {
        this.kind = kind;
        this.holder = collabLedgerDao;
        this.statement = query;
    }

    // kind 1 does not release its query after each call, so it is released here
    @Override
    public void finalize() throws Throwable {
        switch (this.kind) {
            case 1:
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
                // The cursor comes from B3.a for this statement and is closed in every branch's
                // finally block.
                Cursor cursor = B3.a((XiaogouDatabase_Impl) this.holder.database, this.statement);
                try {
                    // Each index is resolved by column name, so the order of columns in the query
                    // does not matter here.
                    int idIndex = A3.a(cursor, "id");
                    int ledgerIdIndex = A3.a(cursor, "ledgerId");
                    int fromUserIdIndex = A3.a(cursor, "fromUserId");
                    int fromUserNameIndex = A3.a(cursor, "fromUserName");
                    int toUserIdIndex = A3.a(cursor, "toUserId");
                    int toUserNameIndex = A3.a(cursor, "toUserName");
                    int amountIndex = A3.a(cursor, "amount");
                    int noteIndex = A3.a(cursor, "note");
                    int settledByIndex = A3.a(cursor, "settledBy");
                    int settledByNameIndex = A3.a(cursor, "settledByName");
                    int createdAtIndex = A3.a(cursor, "createdAt");
                    int statusIndex = A3.a(cursor, "status");
                    CollabSettlement collabSettlement = null;
                    // Only the first row is read. With no rows the result stays null, and extra
                    // rows are ignored.
                    if (cursor.moveToFirst()) {
                        String id = cursor.getString(idIndex);
                        String ledgerId = cursor.getString(ledgerIdIndex);
                        String fromUserId = cursor.getString(fromUserIdIndex);
                        String fromUserName = cursor.getString(fromUserNameIndex);
                        String toUserId = cursor.getString(toUserIdIndex);
                        String toUserName = cursor.getString(toUserNameIndex);
                        // amount is read as a double and createdAt as a long, and every other
                        // field is read as a string.
                        double amount = cursor.getDouble(amountIndex);
                        String note = cursor.getString(noteIndex);
                        String settledBy = cursor.getString(settledByIndex);
                        String settledByName = cursor.getString(settledByNameIndex);
                        // The argument order must match the CollabSettlement constructor. Two
                        // adjacent string columns in the wrong order would silently swap values,
                        // such as payer and payee.
                        collabSettlement = new CollabSettlement(id, ledgerId, fromUserId, fromUserName, toUserId, toUserName, amount, note, settledBy, settledByName, cursor.getLong(createdAtIndex), cursor.getString(statusIndex));
                    }
                    return collabSettlement;
                } finally {
                    cursor.close();
                    this.statement.release();
                }
            }
            case 1: {
                Cursor cursor2 = B3.a((XiaogouDatabase_Impl) this.holder.database, this.statement);
                try {
                    int idIndex = A3.a(cursor2, "id");
                    int ledgerIdIndex = A3.a(cursor2, "ledgerId");
                    int fromUserIdIndex = A3.a(cursor2, "fromUserId");
                    int fromUserNameIndex = A3.a(cursor2, "fromUserName");
                    int toUserIdIndex = A3.a(cursor2, "toUserId");
                    int toUserNameIndex = A3.a(cursor2, "toUserName");
                    int amountIndex = A3.a(cursor2, "amount");
                    int noteIndex = A3.a(cursor2, "note");
                    int settledByIndex = A3.a(cursor2, "settledBy");
                    int settledByNameIndex = A3.a(cursor2, "settledByName");
                    int createdAtIndex = A3.a(cursor2, "createdAt");
                    int statusIndex = A3.a(cursor2, "status");
                    // The capacity comes from the row count, so an empty result gives an empty
                    // list.
                    ArrayList arrayList = new ArrayList(cursor2.getCount());
                    while (cursor2.moveToNext()) {
                        String id = cursor2.getString(idIndex);
                        String ledgerId = cursor2.getString(ledgerIdIndex);
                        String fromUserId = cursor2.getString(fromUserIdIndex);
                        String fromUserName = cursor2.getString(fromUserNameIndex);
                        String toUserId = cursor2.getString(toUserIdIndex);
                        String toUserName = cursor2.getString(toUserNameIndex);
                        double amount = cursor2.getDouble(amountIndex);
                        String note = cursor2.getString(noteIndex);
                        String settledBy = cursor2.getString(settledByIndex);
                        arrayList.add(new CollabSettlement(id, ledgerId, fromUserId, fromUserName, toUserId, toUserName, amount, note, settledBy, cursor2.getString(settledByNameIndex), cursor2.getLong(createdAtIndex), cursor2.getString(statusIndex)));
                    }
                    return arrayList;
                } finally {
                    // Only the cursor is closed here. The statement stays live for the next call.
                    cursor2.close();
                }
            }
            default: {
                Cursor cursor3 = B3.a((XiaogouDatabase_Impl) this.holder.database, this.statement);
                try {
                    int idIndex = A3.a(cursor3, "id");
                    int ledgerIdIndex = A3.a(cursor3, "ledgerId");
                    int fromUserIdIndex = A3.a(cursor3, "fromUserId");
                    int fromUserNameIndex = A3.a(cursor3, "fromUserName");
                    int toUserIdIndex = A3.a(cursor3, "toUserId");
                    int toUserNameIndex = A3.a(cursor3, "toUserName");
                    int amountIndex = A3.a(cursor3, "amount");
                    int noteIndex = A3.a(cursor3, "note");
                    int settledByIndex = A3.a(cursor3, "settledBy");
                    int settledByNameIndex = A3.a(cursor3, "settledByName");
                    int createdAtIndex = A3.a(cursor3, "createdAt");
                    int statusIndex = A3.a(cursor3, "status");
                    // Same mapping as kind 1, except that this branch releases the statement
                    // afterwards.
                    ArrayList arrayList2 = new ArrayList(cursor3.getCount());
                    while (cursor3.moveToNext()) {
                        String id = cursor3.getString(idIndex);
                        String ledgerId = cursor3.getString(ledgerIdIndex);
                        String fromUserId = cursor3.getString(fromUserIdIndex);
                        String fromUserName = cursor3.getString(fromUserNameIndex);
                        String toUserId = cursor3.getString(toUserIdIndex);
                        String toUserName = cursor3.getString(toUserNameIndex);
                        double amount = cursor3.getDouble(amountIndex);
                        String note = cursor3.getString(noteIndex);
                        String settledBy = cursor3.getString(settledByIndex);
                        arrayList2.add(new CollabSettlement(id, ledgerId, fromUserId, fromUserName, toUserId, toUserName, amount, note, settledBy, cursor3.getString(settledByNameIndex), cursor3.getLong(createdAtIndex), cursor3.getString(statusIndex)));
                    }
                    return arrayList2;
                } finally {
                    cursor3.close();
                    // After this release the statement is finished, so the instance is for a
                    // single call.
                    this.statement.release();
                }
            }
        }
    }
}
