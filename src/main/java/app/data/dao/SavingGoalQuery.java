/*
 * Callable that runs a prepared Room query and maps rows into SavingGoal objects. Each goal is
 * built from id, name, targetAmount, savedAmount, deadline, iconName, createdAt and completedAt.
 * Kind 0 returns every row as a list and keeps the statement open so it can run again, and
 * finalize releases it. Any other kind returns only the first row, or null when there are none,
 * and releases the statement after the call.
 */
package app.data.dao;

import android.database.Cursor;
import androidx.room.RoomSQLiteQuery;

import com.google.android.gms.internal.mlkit_vision_common.A3;
import com.google.android.gms.internal.mlkit_vision_common.B3;
import com.galtenor.xiaogou.data.db.XiaogouDatabase_Impl;
import com.galtenor.xiaogou.data.model.SavingGoal;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import app.listeners.CollabLedgerDao;

public final class SavingGoalQuery implements Callable {
    // selects which query call() runs
    public final int kind;

    public final CollabLedgerDao holder;

    public final RoomSQLiteQuery statement;

    public SavingGoalQuery(CollabLedgerDao collabLedgerDao, RoomSQLiteQuery query, int kind) {
        this.kind = kind;
        this.holder = collabLedgerDao;
        this.statement = query;
    }

    // kind 0 does not release its query after each call, so it is released here
    @Override
    public void finalize() throws Throwable {
        switch (this.kind) {
            case 0:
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
                // B3.a runs the statement and returns a cursor, and the finally block below closes
                // it.
                Cursor cursor = B3.a((XiaogouDatabase_Impl) this.holder.database, this.statement);
                try {
                    int idIndex = A3.a(cursor, "id");
                    int nameIndex = A3.a(cursor, "name");
                    int targetAmountIndex = A3.a(cursor, "targetAmount");
                    int savedAmountIndex = A3.a(cursor, "savedAmount");
                    int deadlineIndex = A3.a(cursor, "deadline");
                    int iconNameIndex = A3.a(cursor, "iconName");
                    int createdAtIndex = A3.a(cursor, "createdAt");
                    int completedAtIndex = A3.a(cursor, "completedAt");
                    // The list is sized to the row count, so no rows give an empty list rather
                    // than null.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // id, createdAt and completedAt are read as longs, the two amounts as
                        // doubles, and name, deadline and iconName as strings.
                        arrayList.add(new SavingGoal(cursor.getLong(idIndex), cursor.getString(nameIndex), cursor.getDouble(targetAmountIndex), cursor.getDouble(savedAmountIndex), cursor.getString(deadlineIndex), cursor.getString(iconNameIndex), cursor.getLong(createdAtIndex), cursor.getLong(completedAtIndex)));
                    }
                    return arrayList;
                } finally {
                    // Only the cursor is closed. The statement is still needed for later calls of
                    // this kind.
                    cursor.close();
                }
            }
            default: {
                Cursor cursor2 = B3.a((XiaogouDatabase_Impl) this.holder.database, this.statement);
                try {
                    int idIndex = A3.a(cursor2, "id");
                    int nameIndex = A3.a(cursor2, "name");
                    int targetAmountIndex = A3.a(cursor2, "targetAmount");
                    int savedAmountIndex = A3.a(cursor2, "savedAmount");
                    int deadlineIndex = A3.a(cursor2, "deadline");
                    int iconNameIndex = A3.a(cursor2, "iconName");
                    int createdAtIndex = A3.a(cursor2, "createdAt");
                    int completedAtIndex = A3.a(cursor2, "completedAt");
                    SavingGoal savingGoal = null;
                    // With no rows the result stays null, and rows after the first are ignored.
                    if (cursor2.moveToFirst()) {
                        savingGoal = new SavingGoal(cursor2.getLong(idIndex), cursor2.getString(nameIndex), cursor2.getDouble(targetAmountIndex), cursor2.getDouble(savedAmountIndex), cursor2.getString(deadlineIndex), cursor2.getString(iconNameIndex), cursor2.getLong(createdAtIndex), cursor2.getLong(completedAtIndex));
                    }
                    return savingGoal;
                } finally {
                    cursor2.close();
                    // Releasing the statement here means this instance should not be called again.
                    this.statement.release();
                }
            }
        }
    }
}
