/*
 * Wraps one write on a CollabBill in a database transaction as a Callable, so the caller chooses
 * the thread it runs on. Variant 0 hands the bill to __upsertionAdapterOfCollabBill, and any other
 * value hands it to __deletionAdapterOfCollabBill.
 */
package app.data.dao;

import androidx.room.RoomDatabase;

import bills.CollabBillDao;

import com.galtenor.xiaogou.data.collab.CollabBill;
import com.galtenor.xiaogou.data.db.XiaogouDatabase_Impl;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class CollabBillTransaction implements Callable {
    // 0 stores the bill, any other value deletes it
    public final int variant;
    public final CollabBill bill;
    public final CollabBillDao dao;

    public CollabBillTransaction(CollabBillDao dao, CollabBill bill, int variant) {
        this.variant = variant;
        this.dao = dao;
        this.bill = bill;
    }

    @Override
    public final Object call() {
        switch (this.variant) {
            case 0: {
                RoomDatabase roomDatabase = (XiaogouDatabase_Impl) this.dao.database;
                // If the adapter throws, setTransactionSuccessful is skipped, and endTransaction
                // in the finally block rolls the write back before the exception propagates.
                roomDatabase.beginTransaction();
                try {
                    ((InsertAdapter) this.dao.__upsertionAdapterOfCollabBill).insert(this.bill);
                    roomDatabase.setTransactionSuccessful();
                    // Unit.INSTANCE is returned so Kotlin callers receive a Unit value rather than
                    // null.
                    return Unit.INSTANCE;
                } finally {
                    roomDatabase.endTransaction();
                }
            }
            default: {
                RoomDatabase roomDatabase = (XiaogouDatabase_Impl) this.dao.database;
                roomDatabase.beginTransaction();
                try {
                    ((DeleteUpdateAdapter) this.dao.__deletionAdapterOfCollabBill).handle(this.bill);
                    roomDatabase.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    roomDatabase.endTransaction();
                }
            }
        }
    }
}
