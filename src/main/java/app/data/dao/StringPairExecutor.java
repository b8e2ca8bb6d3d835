/*
 * Callable that binds two strings to a prepared write statement and runs it in a transaction. The
 * kind decides the type of source. Kind 0 expects a InviteMemberDaoImpl and returns Unit. Any other
 * kind expects a TransactionDaoImpl and returns the number of rows changed. Each call gets
 * a statement from a() and hands it back through c(). The outer finally does this even when the
 * transaction throws, so no statement is left held.
 */
package app.data.dao;

import androidx.room.RoomDatabase;

import com.galtenor.xiaogou.data.db.XiaogouDatabase_Impl;

import java.util.concurrent.Callable;

import settlement.TransactionDaoImpl;

import kotlin.Unit;

import androidx.sqlite.db.SupportSQLiteStatement;

import collabdao.InviteMemberDaoImpl;

public final class StringPairExecutor implements Callable {
    // selects which holder type source has and which statement call() runs
    public final int kind;

    /**
     * Its type must match kind, or the cast in call() throws ClassCastException.
     */
    public final Object source;

    public final String first;

    public final String second;

    public StringPairExecutor(Object source, String first, String second, int kind) {
        this.kind = kind;
        this.source = source;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0:
                InviteMemberDaoImpl memberStore = (InviteMemberDaoImpl) this.source;
                androidx.room.SharedSQLiteStatement statement = (WriteStatement) memberStore.statement;
                RoomDatabase roomDatabase = (XiaogouDatabase_Impl) memberStore.database;
                SupportSQLiteStatement bound = statement.acquire();
                // first binds to the first placeholder and second to the second. Swapping them
                // changes which value fills which placeholder.
                bound.bindString(1, this.first);
                bound.bindString(2, this.second);
                try {
                    roomDatabase.beginTransaction();
                    try {
                        bound.executeUpdateDelete();
                        roomDatabase.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        roomDatabase.endTransaction();
                    }
                } finally {
                    // Hands the statement back only after the transaction has ended, whether it
                    // committed or rolled back.
                    statement.release(bound);
                }
            default:
                TransactionDaoImpl transactionDao = (TransactionDaoImpl) this.source;
                RoomDatabase roomDatabase2 = (XiaogouDatabase_Impl) transactionDao.database;
                androidx.room.SharedSQLiteStatement statement2 = (WriteStatement) transactionDao.statement;
                SupportSQLiteStatement bound2 = statement2.acquire();
                bound2.bindString(1, this.first);
                bound2.bindString(2, this.second);
                try {
                    roomDatabase2.beginTransaction();
                    try {
                        // The count is taken before the commit mark, so a statement that throws
                        // returns nothing and rolls back.
                        Integer updated = Integer.valueOf(bound2.executeUpdateDelete());
                        roomDatabase2.setTransactionSuccessful();
                        return updated;
                    } finally {
                        roomDatabase2.endTransaction();
                    }
                } finally {
                    statement2.release(bound2);
                }
        }
    }
}
