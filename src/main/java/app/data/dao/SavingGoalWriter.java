/*
 * Performs one write of a single SavingGoal through the holder's adapters, chosen by kind. Each
 * write runs between beginTransaction and endTransaction, so it commits only when the adapter call
 * returns normally. Kind 0 goes to insertAdapter and returns its Long, kind 1 goes to
 * deleteAdapter, and every other value goes to updateAdapter.
 */
package app.data.dao;

import androidx.room.RoomDatabase;

import com.galtenor.xiaogou.data.db.XiaogouDatabase_Impl;
import com.galtenor.xiaogou.data.model.SavingGoal;

import java.util.concurrent.Callable;

import app.listeners.CollabLedgerDao;

/** Runs a {@link SavingGoal} write inside a database transaction. */
public final class SavingGoalWriter implements Callable {
  /** Selects which write {@link #call()} runs. */
  public final int kind;

  public final CollabLedgerDao holder;

  public final SavingGoal goal;

  public SavingGoalWriter(CollabLedgerDao holder, SavingGoal goal, int kind) {
    this.kind = kind;
    this.holder = holder;
    this.goal = goal;
  }

  @Override
  public final Object call() {
    switch (this.kind) {
      case 0:
        {
          final CollabLedgerDao h0 = this.holder;
          final RoomDatabase db = (XiaogouDatabase_Impl) h0.database;
          // If the adapter call throws, setTransactionSuccessful is skipped and the endTransaction
          // in finally rolls the write back instead of committing it.
          db.beginTransaction();
          try {
            // The Long from h is captured before the transaction is marked successful. The finally
            // block still ends the transaction before the value reaches the caller.
            final Long _result = ((InsertAdapter) h0.insertAdapter).insertAndReturnId(this.goal);
            db.setTransactionSuccessful();
            return _result;
          } finally {
            db.endTransaction();
          }
        }
      case 1:
        {
          final CollabLedgerDao h1 = this.holder;
          final RoomDatabase db = (XiaogouDatabase_Impl) h1.database;
          db.beginTransaction();
          try {
            ((DeleteUpdateAdapter) h1.deleteAdapter).handle(this.goal);
            db.setTransactionSuccessful();
            return kotlin.Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        }
      default:
        {
          final CollabLedgerDao h = this.holder;
          final RoomDatabase db = (XiaogouDatabase_Impl) h.database;
          db.beginTransaction();
          try {
            ((DeleteUpdateAdapter) h.updateAdapter).handle(this.goal);
            db.setTransactionSuccessful();
            return kotlin.Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        }
    }
  }
}
