/*
 * Executes the shared statement in field f with an amount and an id bound to its two parameters,
 * inside a transaction, then releases it and returns Unit.
 */
package app.data.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import com.galtenor.xiaogou.data.db.XiaogouDatabase_Impl;

import java.util.concurrent.Callable;

import kotlin.Unit;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class BindDoubleLongTask implements Callable<Object> {
  public final AccountDaoImpl dao;
  public final double $newAmount;
  public final long $tempId;

  public BindDoubleLongTask(AccountDaoImpl dao, double newAmount, long tempId) {
    this.dao = dao;
    this.$newAmount = newAmount;
    this.$tempId = tempId;
  }

  @Override
  public Object call() {
    SharedSQLiteStatement markLinkedStatement = (WriteStatement) dao.f;
    RoomDatabase database = (XiaogouDatabase_Impl) dao.a;
    SupportSQLiteStatement statement = markLinkedStatement.acquire();
    // Parameters are 1-based: position 1 gets $newAmount and position 2 gets $tempId, so swapping
    // these lines would bind the id as the amount. Binding happens before the transaction opens,
    // so only execute runs inside it.
    statement.bindDouble(1, $newAmount);
    statement.bindLong(2, $tempId);
    try {
      database.beginTransaction();
      try {
        statement.execute();
        database.setTransactionSuccessful();
      } finally {
        database.endTransaction();
      }
    } finally {
      markLinkedStatement.release(statement);
    }
    return Unit.INSTANCE;
  }
}
