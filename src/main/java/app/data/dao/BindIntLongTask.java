/*
 * Executes the shared statement in field g_2 with an int and a long bound to its two parameters,
 * inside a transaction, then releases it and returns Unit.
 */
package app.data.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import com.galtenor.xiaogou.data.db.XiaogouDatabase_Impl;

import java.util.concurrent.Callable;

import kotlin.Unit;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class BindIntLongTask implements Callable<Object> {
  public final AccountDaoImpl dao;
  public final int $type;
  public final long $uid;

  public BindIntLongTask(AccountDaoImpl dao, int type, long uid) {
    this.dao = dao;
    this.$type = type;
    this.$uid = uid;
  }

  @Override
  public Object call() {
    RoomDatabase database = (XiaogouDatabase_Impl) dao.a;
    SharedSQLiteStatement typeStatement = (WriteStatement) dao.g_2;
    SupportSQLiteStatement statement = typeStatement.acquire();
    // The int is widened to long because integers are bound only as long; for example, $type 2 is
    // bound as 2L at position 1, and $uid goes to position 2.
    statement.bindLong(1, (long) $type);
    statement.bindLong(2, $uid);
    try {
      database.beginTransaction();
      try {
        statement.execute();
        database.setTransactionSuccessful();
      } finally {
        database.endTransaction();
      }
    } finally {
      typeStatement.release(statement);
    }
    return Unit.INSTANCE;
  }
}
