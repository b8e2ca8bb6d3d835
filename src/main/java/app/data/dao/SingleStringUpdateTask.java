/*
 * Runs one of three single-parameter write statements held by a CollabBillDao as a Callable,
 * binding str to the first placeholder. call() chooses the delete, update or clear statement by
 * kind. All three follow the same steps: acquire the shared statement, bind it, execute it inside
 * a transaction, mark the transaction successful, end it, then release the statement. The
 * affected-row count is dropped and Unit.INSTANCE is returned, so callers learn only that the
 * write finished or threw.
 */
package app.data.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import com.galtenor.xiaogou.data.db.XiaogouDatabase_Impl;

import java.util.concurrent.Callable;

import kotlin.Unit;

import androidx.sqlite.db.SupportSQLiteStatement;
import bills.CollabBillDao;

public final class SingleStringUpdateTask implements Callable {
  // Selects the statement run by call().
  public final int kind;
  public final CollabBillDao holder;
  public final String str;

  public SingleStringUpdateTask(CollabBillDao collabBillDao, String str, int i) {
    this.kind = i;
    this.holder = collabBillDao;
    this.str = str;
  }

  private final Object executeDelete() {
    // Borrowed from the DAO and handed back in the outer finally, so the shared statement is not
    // held after this call.
    SharedSQLiteStatement writeStatement = (WriteStatement) holder.deleteStatement;

    RoomDatabase roomDatabase = (XiaogouDatabase_Impl) holder.database;
    SupportSQLiteStatement supportStatement = writeStatement.acquire();
    supportStatement.bindString(1, str);
    try {
      // setTransactionSuccessful is reached only if executeUpdateDelete returns. If it throws,
      // endTransaction runs without it and the write is rolled back.
      roomDatabase.beginTransaction();
      try {
        supportStatement.executeUpdateDelete();
        roomDatabase.setTransactionSuccessful();
        return Unit.INSTANCE;
      } finally {
        roomDatabase.endTransaction();
      }
    } finally {
      writeStatement.release(supportStatement);
    }
  }

  private final Object executeUpdate() {
    SharedSQLiteStatement writeStatement = (WriteStatement) holder.updateStatement;

    RoomDatabase roomDatabase = (XiaogouDatabase_Impl) holder.database;
    SupportSQLiteStatement supportStatement = writeStatement.acquire();
    supportStatement.bindString(1, str);
    try {
      roomDatabase.beginTransaction();
      try {
        supportStatement.executeUpdateDelete();
        roomDatabase.setTransactionSuccessful();
        return Unit.INSTANCE;
      } finally {
        roomDatabase.endTransaction();
      }
    } finally {
      writeStatement.release(supportStatement);
    }
  }

  private final Object executeClear() {
    SharedSQLiteStatement writeStatement = (WriteStatement) holder.clearStatement;

    RoomDatabase roomDatabase = (XiaogouDatabase_Impl) holder.database;
    SupportSQLiteStatement supportStatement = writeStatement.acquire();
    supportStatement.bindString(1, str);
    try {
      roomDatabase.beginTransaction();
      try {
        supportStatement.executeUpdateDelete();
        roomDatabase.setTransactionSuccessful();
        return Unit.INSTANCE;
      } finally {
        roomDatabase.endTransaction();
      }
    } finally {
      writeStatement.release(supportStatement);
    }
  }

  @Override
  public final Object call() {
    switch (this.kind) {
      case 0:
        return executeDelete();
      // Kind 1 updates. Kind 0 deletes, and every other value, not just 2, runs the clear
      // statement.
      case 1:
        return executeUpdate();
      default:
        return executeClear();
    }
  }

}
