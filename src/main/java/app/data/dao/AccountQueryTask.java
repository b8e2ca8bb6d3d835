/*
 * Reads accounts through a prepared RoomSQLiteQuery in a form chosen by mode: a list of Account
 * rows, one Account or null, or a single integer count. Each mode passes the holder's database and
 * the query to B3.a, reads the returned Cursor, and closes it in finally. Row modes map columns by
 * name into the eleven-argument Account constructor. Modes 1, 2 and the default release the query
 * as soon as call finishes.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import com.google.android.gms.internal.mlkit_vision_common.A3;
import com.google.android.gms.internal.mlkit_vision_common.B3;
import com.galtenor.xiaogou.data.db.XiaogouDatabase_Impl;
import com.galtenor.xiaogou.data.model.Account;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class AccountQueryTask implements Callable<Object> {
  /**
   * 0 and 1 read a list of accounts, 3 reads a single account, 2 and any other value read a count.
   * Modes 0 and 3 release the query only when this task is finalized.
   */
  public final int mode;
  public final AccountDaoImpl dao;
  public final RoomSQLiteQuery $_statement;

  public AccountQueryTask(AccountDaoImpl dao, RoomSQLiteQuery roomSqlQuery, int mode) {
    this.mode = mode;
    this.dao = dao;
    this.$_statement = roomSqlQuery;
  }

  @Override
  public Object call() {
    switch (mode) {
      case 0: {
        // The cursor is closed in finally even if mapping a row throws; the query is left
        // unreleased here, and finalize releases it instead.
        Cursor _cursor = B3.a((XiaogouDatabase_Impl) dao.a, $_statement);
        ArrayList<Account> list;
        try {
          // Column positions are resolved by name once, before the loop, and then reused for every
          // row, so the mapping follows the column names rather than their order in the result.
          int idIndex = A3.a(_cursor, "id");
          int nameIndex = A3.a(_cursor, "name");
          int typeIndex = A3.a(_cursor, "type");
          int balanceIndex = A3.a(_cursor, "balance");
          int initialBalanceIndex = A3.a(_cursor, "initialBalance");
          int iconNameIndex = A3.a(_cursor, "iconName");
          int sortIndexIndex = A3.a(_cursor, "sortIndex");
          int archivedIndex = A3.a(_cursor, "archived");
          int createdAtIndex = A3.a(_cursor, "createdAt");
          int statementDayIndex = A3.a(_cursor, "statementDay");
          int repayDayIndex = A3.a(_cursor, "repayDay");
          // Sizing the list with getCount avoids regrowth; an empty result gives an empty list,
          // never null.
          list = new ArrayList<>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            long id = _cursor.getLong(idIndex);
            String name = _cursor.getString(nameIndex);
            String type = _cursor.getString(typeIndex);
            double balance = _cursor.getDouble(balanceIndex);
            double initialBalance = _cursor.getDouble(initialBalanceIndex);
            String iconName = _cursor.getString(iconNameIndex);
            int sortIndex = _cursor.getInt(sortIndexIndex);
            // SQLite has no boolean type, so archived is stored as an integer: 0 maps to false,
            // and any other value, such as 1 or 2, maps to true.
            boolean archived = _cursor.getInt(archivedIndex) != 0;
            long createdAt = _cursor.getLong(createdAtIndex);
            int statementDay = _cursor.getInt(statementDayIndex);
            int repayDay = _cursor.getInt(repayDayIndex);
            // The argument order must match the Account constructor; balance and initialBalance
            // are both doubles, so swapping them would still compile but would store the wrong
            // values.
            list.add(new Account(id, name, type, balance, initialBalance, iconName, sortIndex, archived, createdAt, statementDay, repayDay));
          }
        } finally {
          _cursor.close();
        }
        return list;
      }
      // Uses the same mapping as mode 0, but the query is released together with the cursor in
      // finally, after the list is built.
      case 1: {
        XiaogouDatabase_Impl database = (XiaogouDatabase_Impl) dao.a;
        RoomSQLiteQuery statement = $_statement;
        Cursor _cursor = B3.a(database, statement);
        ArrayList<Account> list;
        try {
          int idIndex = A3.a(_cursor, "id");
          int nameIndex = A3.a(_cursor, "name");
          int typeIndex = A3.a(_cursor, "type");
          int balanceIndex = A3.a(_cursor, "balance");
          int initialBalanceIndex = A3.a(_cursor, "initialBalance");
          int iconNameIndex = A3.a(_cursor, "iconName");
          int sortIndexIndex = A3.a(_cursor, "sortIndex");
          int archivedIndex = A3.a(_cursor, "archived");
          int createdAtIndex = A3.a(_cursor, "createdAt");
          int statementDayIndex = A3.a(_cursor, "statementDay");
          int repayDayIndex = A3.a(_cursor, "repayDay");
          list = new ArrayList<>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            long id = _cursor.getLong(idIndex);
            String name = _cursor.getString(nameIndex);
            String type = _cursor.getString(typeIndex);
            double balance = _cursor.getDouble(balanceIndex);
            double initialBalance = _cursor.getDouble(initialBalanceIndex);
            String iconName = _cursor.getString(iconNameIndex);
            int sortIndex = _cursor.getInt(sortIndexIndex);
            boolean archived = _cursor.getInt(archivedIndex) != 0;
            long createdAt = _cursor.getLong(createdAtIndex);
            int statementDay = _cursor.getInt(statementDayIndex);
            int repayDay = _cursor.getInt(repayDayIndex);
            list.add(new Account(id, name, type, balance, initialBalance, iconName, sortIndex, archived, createdAt, statementDay, repayDay));
          }
        } finally {
          _cursor.close();
          // Release comes after close, so the cursor is finished before the query is given back.
          statement.release();
        }
        return list;
      }
      case 2: {
        XiaogouDatabase_Impl database = (XiaogouDatabase_Impl) dao.a;
        RoomSQLiteQuery statement = $_statement;
        Cursor _cursor = B3.a(database, statement);
        try {
          Integer numOf;
          // Only column 0 of the first row is read; a query that yields no row gives Integer 0
          // rather than null, and a first row holding 3 gives 3.
          if (_cursor.moveToFirst()) {
            numOf = Integer.valueOf(_cursor.getInt(0));
          } else {
            numOf = Integer.valueOf(0);
          }
          // The return inside try still runs finally, so the cursor is closed and the query
          // released before the count reaches the caller.
          return numOf;
        } finally {
          _cursor.close();
          statement.release();
        }
      }
      case 3: {
        Cursor _cursor = B3.a((XiaogouDatabase_Impl) dao.a, $_statement);
        Account account;
        try {
          int idIndex = A3.a(_cursor, "id");
          int nameIndex = A3.a(_cursor, "name");
          int typeIndex = A3.a(_cursor, "type");
          int balanceIndex = A3.a(_cursor, "balance");
          int initialBalanceIndex = A3.a(_cursor, "initialBalance");
          int iconNameIndex = A3.a(_cursor, "iconName");
          int sortIndexIndex = A3.a(_cursor, "sortIndex");
          int archivedIndex = A3.a(_cursor, "archived");
          int createdAtIndex = A3.a(_cursor, "createdAt");
          int statementDayIndex = A3.a(_cursor, "statementDay");
          int repayDayIndex = A3.a(_cursor, "repayDay");
          // Only the first row is mapped and any further rows are ignored; an empty result makes
          // call return null, so callers must handle a missing account.
          if (_cursor.moveToFirst()) {
            long id = _cursor.getLong(idIndex);
            String name = _cursor.getString(nameIndex);
            String type = _cursor.getString(typeIndex);
            double balance = _cursor.getDouble(balanceIndex);
            double initialBalance = _cursor.getDouble(initialBalanceIndex);
            String iconName = _cursor.getString(iconNameIndex);
            int sortIndex = _cursor.getInt(sortIndexIndex);
            boolean archived = _cursor.getInt(archivedIndex) != 0;
            long createdAt = _cursor.getLong(createdAtIndex);
            int statementDay = _cursor.getInt(statementDayIndex);
            int repayDay = _cursor.getInt(repayDayIndex);
            account = new Account(id, name, type, balance, initialBalance, iconName, sortIndex, archived, createdAt, statementDay, repayDay);
          } else {
            account = null;
          }
        } finally {
          _cursor.close();
        }
        return account;
      }
      // This mode repeats mode 2 exactly, so any mode outside 0, 1 and 3, such as 4 or -1, yields
      // a count.
      default: {
        XiaogouDatabase_Impl database = (XiaogouDatabase_Impl) dao.a;
        RoomSQLiteQuery statement = $_statement;
        Cursor _cursor = B3.a(database, statement);
        try {
          Integer numOf;
          if (_cursor.moveToFirst()) {
            numOf = Integer.valueOf(_cursor.getInt(0));
          } else {
            numOf = Integer.valueOf(0);
          }
          return numOf;
        } finally {
          _cursor.close();
          statement.release();
        }
      }
    }
  }

  @Override
  public void finalize() throws Throwable {
    switch (mode) {
      case 0:
        $_statement.release();
        return;
      case 3:
        $_statement.release();
        return;
      default:
        super.finalize();
        return;
    }
  }
}
