/*
 * Applies one write to a CollabLedger inside a database transaction, with the same shape as the
 * bill and invite transactions. Variant 0 goes to __upsertionAdapterOfCollabLedger, and every
 * other value goes to __deletionAdapterOfCollabLedger.
 */
package app.data.dao;

import androidx.room.RoomDatabase;

import com.galtenor.xiaogou.data.collab.CollabLedger;
import com.galtenor.xiaogou.data.db.XiaogouDatabase_Impl;

import java.util.concurrent.Callable;

import kotlin.Unit;
import app.listeners.CollabLedgerDao;

public final class CollabLedgerTransaction implements Callable {
    // 0 stores the ledger, any other value deletes it
    public final int variant;
    public final CollabLedger ledger;
    public final CollabLedgerDao dao;

    public CollabLedgerTransaction(CollabLedgerDao dao, CollabLedger ledger, int variant) {
        this.variant = variant;
        this.dao = dao;
        this.ledger = ledger;
    }

    @Override
    public final Object call() {
        switch (this.variant) {
            case 0: {
                RoomDatabase roomDatabase = (XiaogouDatabase_Impl) this.dao.database;
                // beginTransaction comes before the try so that endTransaction in finally only
                // runs for a transaction that was actually begun.
                roomDatabase.beginTransaction();
                try {
                    ((InsertAdapter) this.dao.__upsertionAdapterOfCollabLedger).insert(this.ledger);
                    roomDatabase.setTransactionSuccessful();
                    // The Unit result gives Kotlin callers a non-null value they can treat as
                    // Unit.
                    return Unit.INSTANCE;
                } finally {
                    roomDatabase.endTransaction();
                }
            }
            default: {
                RoomDatabase roomDatabase = (XiaogouDatabase_Impl) this.dao.database;
                roomDatabase.beginTransaction();
                try {
                    ((DeleteUpdateAdapter) this.dao.__deletionAdapterOfCollabLedger).handle(this.ledger);
                    roomDatabase.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    roomDatabase.endTransaction();
                }
            }
        }
    }
}
