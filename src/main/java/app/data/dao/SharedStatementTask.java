/*
 * Runs one shared write statement inside a transaction, binding its String and Long arguments in
 * order, and returns Unit.
 */
package app.data.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class SharedStatementTask implements Callable<Unit> {
  public final RoomDatabase database;
  public final SharedSQLiteStatement statement;
  public final Object[] args;

  public SharedStatementTask(RoomDatabase database, SharedSQLiteStatement statement, Object... args) {
    this.database = database;
    this.statement = statement;
    this.args = args;
  }

  @Override
  public Unit call() {
    final SupportSQLiteStatement _stmt = statement.acquire();
    for (int i = 0; i < args.length; i++) {
      if (args[i] instanceof Long) {
        _stmt.bindLong(i + 1, (Long) args[i]);
      } else {
        _stmt.bindString(i + 1, (String) args[i]);
      }
    }
    try {
      database.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        database.setTransactionSuccessful();
        return Unit.INSTANCE;
      } finally {
        database.endTransaction();
      }
    } finally {
      statement.release(_stmt);
    }
  }
}
