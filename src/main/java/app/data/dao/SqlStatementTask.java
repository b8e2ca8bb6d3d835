/*
 * Executes one of two parameterless shared statements on the same holder, chosen by mode, inside a
 * transaction, and returns Unit. Each call acquires the statement, runs it between
 * beginTransaction and endTransaction, and releases it afterwards, so the shared statement is
 * handed back for the next call.
 */
package app.data.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import com.galtenor.xiaogou.data.db.XiaogouDatabase_Impl;

import java.util.concurrent.Callable;

import kotlin.Unit;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class SqlStatementTask implements Callable<Object> {
  /** 0 runs the holder's statement e, any other value runs statement h. */
  public final int mode;
  public final AccountDaoImpl dao;

  public SqlStatementTask(AccountDaoImpl dao, int mode) {
    this.mode = mode;
    this.dao = dao;
  }

  @Override
  public Object call() {
    switch (mode) {
      case 0: {
        RoomDatabase database = (XiaogouDatabase_Impl) dao.a;
        SharedSQLiteStatement clearStatement = (WriteStatement) dao.e;
        // The statement is acquired before the outer try, so a failing acquire leaves nothing to
        // release; once it is acquired, release runs even when execute or the transaction fails.
        SupportSQLiteStatement statement = clearStatement.acquire();
        try {
          database.beginTransaction();
          try {
            statement.execute();
            database.setTransactionSuccessful();
          } finally {
            // Without setTransactionSuccessful having run, endTransaction rolls the statement's
            // changes back.
            database.endTransaction();
          }
        } finally {
          clearStatement.release(statement);
        }
        return Unit.INSTANCE;
      }
      default: {
        RoomDatabase database = (XiaogouDatabase_Impl) dao.a;
        SharedSQLiteStatement clearStatement = (WriteStatement) dao.h;
        SupportSQLiteStatement statement = clearStatement.acquire();
        try {
          database.beginTransaction();
          try {
            statement.execute();
            database.setTransactionSuccessful();
          } finally {
            database.endTransaction();
          }
        } finally {
          clearStatement.release(statement);
        }
        return Unit.INSTANCE;
      }
    }
  }
}
