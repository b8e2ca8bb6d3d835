/*
 * Callable that runs a one-row write statement from a CollabLedgerDao inside a transaction and
 * returns Unit. Kind 0 uses the dao's statusStatement, binding the literal "revoked" first and the
 * given name second. Any other kind uses the statement in the dao's target field, binding only the
 * name to its first placeholder. In both cases the statement is acquired with a() and handed back
 * with c() in an outer finally, so it is returned even when the update throws.
 */
package app.data.dao;

import com.galtenor.xiaogou.data.db.XiaogouDatabase_Impl;

import java.util.concurrent.Callable;

import app.listeners.CollabLedgerDao;

import kotlin.Unit;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class StatusUpdateTask implements Callable {
    // selects which statement call() runs
    public final int kind;

    public final CollabLedgerDao holder;

    public final String name;

    public StatusUpdateTask(CollabLedgerDao collabLedgerDao, String name, int kind) {
        this.kind = kind;
        this.holder = collabLedgerDao;
        this.name = name;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0:
                CollabLedgerDao collabLedgerDao = this.holder;
                XiaogouDatabase_Impl xiaogouDatabase_Impl = (XiaogouDatabase_Impl) collabLedgerDao.database;
                androidx.room.SharedSQLiteStatement statement = (WriteStatement) collabLedgerDao.statusStatement;
                SupportSQLiteStatement bound = statement.acquire();
                // The status value is fixed, so this kind can only set the status to "revoked".
                bound.bindString(1, "revoked");
                bound.bindString(2, this.name);
                try {
                    xiaogouDatabase_Impl.beginTransaction();
                    try {
                        // The number of affected rows is discarded, so a name that matches nothing
                        // still returns Unit without error.
                        bound.executeUpdateDelete();
                        xiaogouDatabase_Impl.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        xiaogouDatabase_Impl.endTransaction();
                    }
                } finally {
                    statement.release(bound);
                }
            default:
                CollabLedgerDao collabLedgerDao2 = this.holder;
                androidx.room.SharedSQLiteStatement statement2 = (WriteStatement) collabLedgerDao2.target;
                XiaogouDatabase_Impl xiaogouDatabase_Impl2 = (XiaogouDatabase_Impl) collabLedgerDao2.database;
                SupportSQLiteStatement bound2 = statement2.acquire();
                // Only one parameter is bound here, so the statement in target is expected to have
                // exactly one placeholder.
                bound2.bindString(1, this.name);
                try {
                    xiaogouDatabase_Impl2.beginTransaction();
                    try {
                        bound2.executeUpdateDelete();
                        xiaogouDatabase_Impl2.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        xiaogouDatabase_Impl2.endTransaction();
                    }
                } finally {
                    statement2.release(bound2);
                }
        }
    }
}
