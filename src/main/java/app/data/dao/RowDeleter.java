/*
 * Executes the holder's idStatement with this row id passed as argument 1, inside a transaction,
 * then hands the statement back to idStatement through c.
 */
package app.data.dao;

import androidx.room.RoomDatabase;

import com.galtenor.xiaogou.data.db.XiaogouDatabase_Impl;

import java.util.concurrent.Callable;

import androidx.sqlite.db.SupportSQLiteStatement;
import settlement.TransactionDaoImpl;

/** Runs the id-bound statement inside a database transaction. */
public final class RowDeleter implements Callable {
  public final TransactionDaoImpl holder;

  public final long id;

  public RowDeleter(TransactionDaoImpl holder, long id) {
    this.holder = holder;
    this.id = id;
  }

  @Override
  public final Object call() {
    final TransactionDaoImpl h = this.holder;
    final RoomDatabase db = (XiaogouDatabase_Impl) h.database;
    final androidx.room.SharedSQLiteStatement w = (WriteStatement) h.idStatement;
    final SupportSQLiteStatement _stmt = w.acquire();
    // This runs before either try block, so if it throws, no transaction is started and w.c is not
    // reached.
    _stmt.bindLong(1, this.id);
    try {
      db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        db.setTransactionSuccessful();
        return kotlin.Unit.INSTANCE;
      } finally {
        db.endTransaction();
      }
    } finally {
      // The outer finally returns the statement to w whether the transaction committed or rolled
      // back.
      w.release(_stmt);
    }
  }
}
