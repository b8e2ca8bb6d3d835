/*
 * Writes one Transaction through the holder's adapters inside a transaction, with a kind mapping
 * of its own. Kind 0 goes to updateAdapter, kind 1 goes to insertAdapter and returns its Long, and
 * any other value goes to deleteAdapter. Each branch marks the transaction successful only after
 * the adapter returns and ends it in finally, so a throwing adapter leaves nothing committed.
 */
package app.data.dao;

import androidx.room.RoomDatabase;

import com.galtenor.xiaogou.data.db.XiaogouDatabase_Impl;
import com.galtenor.xiaogou.data.model.Transaction;

import java.util.concurrent.Callable;

import settlement.TransactionDaoImpl;

/** Runs a {@link Transaction} write inside a database transaction. */
public final class TransactionWriter implements Callable {
  /** Selects which write {@link #call()} runs. */
  public final int kind;

  public final TransactionDaoImpl holder;

  public final Transaction transaction;

  public TransactionWriter(TransactionDaoImpl holder, Transaction transaction, int kind) {
    this.kind = kind;
    this.holder = holder;
    this.transaction = transaction;
  }

  @Override
  public final Object call() {
    switch (this.kind) {
      case 0:
        {
          final TransactionDaoImpl h0 = this.holder;
          final RoomDatabase db = (XiaogouDatabase_Impl) h0.database;
          // The adapter call follows beginTransaction directly, so any exception skips
          // setTransactionSuccessful and the finally block rolls back.
          db.beginTransaction();
          try {
            ((DeleteUpdateAdapter) h0.updateAdapter).handle(this.transaction);
            db.setTransactionSuccessful();
            return kotlin.Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        }
      case 1:
        {
          final TransactionDaoImpl h1 = this.holder;
          final RoomDatabase db = (XiaogouDatabase_Impl) h1.database;
          db.beginTransaction();
          try {
            // The returned Long is whatever h produced. endTransaction still runs after this line
            // and before the caller sees the value.
            final Long _result = ((InsertAdapter) h1.insertAdapter).insertAndReturnId(this.transaction);
            db.setTransactionSuccessful();
            return _result;
          } finally {
            db.endTransaction();
          }
        }
      default:
        {
          final TransactionDaoImpl h = this.holder;
          final RoomDatabase db = (XiaogouDatabase_Impl) h.database;
          db.beginTransaction();
          try {
            ((DeleteUpdateAdapter) h.deleteAdapter).handle(this.transaction);
            db.setTransactionSuccessful();
            return kotlin.Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        }
    }
  }
}
