/*
 * Maps rows of a prepared ledger query into CollabLedger objects, either all rows as a list or the
 * first row or null. The variants differ mainly in who releases the statement. Variant 1 releases
 * it at the end of call, while variants 0 and 2 keep it so the same instance can run again, and
 * release it from finalize. Every variant closes its cursor at the end of each call.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import com.google.android.gms.internal.mlkit_vision_common.A3;
import com.google.android.gms.internal.mlkit_vision_common.B3;
import com.galtenor.xiaogou.data.collab.CollabLedger;
import com.galtenor.xiaogou.data.db.XiaogouDatabase_Impl;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import app.listeners.CollabLedgerDao;

public final class CollabLedgerQuery implements Callable {
    // 0 loads all ledgers, 1 loads one ledger once, any other value loads one ledger repeatedly
    public final int variant;
    public final RoomSQLiteQuery statement;
    public final CollabLedgerDao dao;

    public CollabLedgerQuery(CollabLedgerDao dao, RoomSQLiteQuery statement, int variant) {
        this.variant = variant;
        this.dao = dao;
        this.statement = statement;
    }

    // Repeatedly run queries keep their statement until this callable is collected
    @Override
    public void finalize() throws Throwable {
        // Variant 1 reaches the default branch because call has already released its statement.
        // Only that branch forwards to super.finalize.
        switch (this.variant) {
            case 0:
                this.statement.release();
                break;
            case 2:
                this.statement.release();
                break;
            default:
                super.finalize();
                break;
        }
    }

    @Override
    public final Object call() {
        switch (this.variant) {
            case 0: {
                // The finally block of this branch closes the cursor but keeps the statement, so
                // call can run again with the same bound arguments.
                Cursor cursor = B3.a((XiaogouDatabase_Impl) this.dao.database, this.statement);
                try {
                    int idIndex = A3.a(cursor, "id");
                    int nameIndex = A3.a(cursor, "name");
                    int ownerIdIndex = A3.a(cursor, "ownerId");
                    int ownerNameIndex = A3.a(cursor, "ownerName");
                    int descriptionIndex = A3.a(cursor, "description");
                    int myRoleIndex = A3.a(cursor, "myRole");
                    int createdAtIndex = A3.a(cursor, "createdAt");
                    int archivedIndex = A3.a(cursor, "archived");
                    int colorIndex = A3.a(cursor, "color");
                    int monthlyBudgetIndex = A3.a(cursor, "monthlyBudget");
                    // getCount is read once to size the list and does not move the cursor.
                    int count = cursor.getCount();
                    // archived lives outside the loop, is set true only for a row whose stored
                    // value is non-zero, and is reset after each add. For example, stored values 1
                    // then 0 give true then false, not true twice.
                    boolean archived = false;
                    ArrayList ledgers = new ArrayList(count);
                    while (cursor.moveToNext()) {
                        String id = cursor.getString(idIndex);
                        String name = cursor.getString(nameIndex);
                        String ownerId = cursor.getString(ownerIdIndex);
                        String ownerName = cursor.getString(ownerNameIndex);
                        String description = cursor.getString(descriptionIndex);
                        String myRole = cursor.getString(myRoleIndex);
                        long createdAt = cursor.getLong(createdAtIndex);
                        if (cursor.getInt(archivedIndex) != 0) {
                            archived = true;
                        }
                        // monthlyBudget is read as a double, so a stored integer 500 comes back as
                        // 500.0.
                        ledgers.add(new CollabLedger(id, name, ownerId, ownerName, description, myRole, createdAt, archived, cursor.getString(colorIndex), cursor.getDouble(monthlyBudgetIndex)));
                        archived = false;
                    }
                    // An empty result yields an empty list, not null.
                    return ledgers;
                } finally {
                    cursor.close();
                }
            }
            case 1: {
                Cursor cursor = B3.a((XiaogouDatabase_Impl) this.dao.database, this.statement);
                try {
                    int idIndex = A3.a(cursor, "id");
                    int nameIndex = A3.a(cursor, "name");
                    int ownerIdIndex = A3.a(cursor, "ownerId");
                    int ownerNameIndex = A3.a(cursor, "ownerName");
                    int descriptionIndex = A3.a(cursor, "description");
                    int myRoleIndex = A3.a(cursor, "myRole");
                    int createdAtIndex = A3.a(cursor, "createdAt");
                    int archivedIndex = A3.a(cursor, "archived");
                    int colorIndex = A3.a(cursor, "color");
                    int monthlyBudgetIndex = A3.a(cursor, "monthlyBudget");
                    CollabLedger collabLedger = null;
                    // moveToFirst is false on an empty cursor, which leaves null. Rows past the
                    // first are ignored.
                    if (cursor.moveToFirst()) {
                        collabLedger = new CollabLedger(cursor.getString(idIndex), cursor.getString(nameIndex), cursor.getString(ownerIdIndex), cursor.getString(ownerNameIndex), cursor.getString(descriptionIndex), cursor.getString(myRoleIndex), cursor.getLong(createdAtIndex), cursor.getInt(archivedIndex) != 0, cursor.getString(colorIndex), cursor.getDouble(monthlyBudgetIndex));
                    }
                    return collabLedger;
                } finally {
                    cursor.close();
                    // Releasing here makes variant 1 single-use, which is why finalize does not
                    // release it again.
                    this.statement.release();
                }
            }
            default: {
                // Same mapping as variant 1, but the finally block only closes the cursor. The
                // statement stays bound for later calls until finalize releases it.
                Cursor cursor = B3.a((XiaogouDatabase_Impl) this.dao.database, this.statement);
                try {
                    int idIndex = A3.a(cursor, "id");
                    int nameIndex = A3.a(cursor, "name");
                    int ownerIdIndex = A3.a(cursor, "ownerId");
                    int ownerNameIndex = A3.a(cursor, "ownerName");
                    int descriptionIndex = A3.a(cursor, "description");
                    int myRoleIndex = A3.a(cursor, "myRole");
                    int createdAtIndex = A3.a(cursor, "createdAt");
                    int archivedIndex = A3.a(cursor, "archived");
                    int colorIndex = A3.a(cursor, "color");
                    int monthlyBudgetIndex = A3.a(cursor, "monthlyBudget");
                    CollabLedger collabLedger = null;
                    if (cursor.moveToFirst()) {
                        collabLedger = new CollabLedger(cursor.getString(idIndex), cursor.getString(nameIndex), cursor.getString(ownerIdIndex), cursor.getString(ownerNameIndex), cursor.getString(descriptionIndex), cursor.getString(myRoleIndex), cursor.getLong(createdAtIndex), cursor.getInt(archivedIndex) != 0, cursor.getString(colorIndex), cursor.getDouble(monthlyBudgetIndex));
                    }
                    return collabLedger;
                } finally {
                    cursor.close();
                }
            }
        }
    }
}
