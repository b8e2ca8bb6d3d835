/*
 * Runs one write of a single Account inside its own database transaction, chosen by mode: either
 * an insert that returns the new row id, or a pass to one of two write adapters on the same
 * holder, which returns Unit. Every mode above 1, such as 2 or 7, reaches the second adapter in
 * field d.
 */
package app.data.dao;

import androidx.room.RoomDatabase;

import com.galtenor.xiaogou.data.db.XiaogouDatabase_Impl;
import com.galtenor.xiaogou.data.model.Account;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class AccountTask implements Callable<Object> {
  /** 0 inserts the account, 1 and any other value hand it to the first or second write adapter. */
  public final int mode;
  public final AccountDaoImpl dao;
  public final Account $account;

  public AccountTask(AccountDaoImpl dao, Account account, int mode) {
    this.mode = mode;
    this.dao = dao;
    this.$account = account;
  }

  @Override
  public Object call() {
    switch (mode) {
      case 0: {
        RoomDatabase database = (XiaogouDatabase_Impl) dao.a;
        database.beginTransaction();
        try {
          // The id is returned from inside try, but endTransaction in finally still runs first,
          // and it commits because the success flag was set just before.
          Long valueOf = ((InsertAdapter) dao.b).insertAndReturnId($account);
          database.setTransactionSuccessful();
          return valueOf;
        } finally {
          database.endTransaction();
        }
      }
      case 1: {
        RoomDatabase database = (XiaogouDatabase_Impl) dao.a;
        database.beginTransaction();
        try {
          ((DeleteUpdateAdapter) dao.c).handle($account);
          database.setTransactionSuccessful();
        } finally {
          database.endTransaction();
        }
        // Unit stands for no result, so callers of the adapter modes still get a non-null Object.
        return Unit.INSTANCE;
      }
      default: {
        RoomDatabase database = (XiaogouDatabase_Impl) dao.a;
        database.beginTransaction();
        try {
          ((DeleteUpdateAdapter) dao.d).handle($account);
          database.setTransactionSuccessful();
        } finally {
          database.endTransaction();
        }
        return Unit.INSTANCE;
      }
    }
  }
}
