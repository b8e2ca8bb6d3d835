/*
 * Reads account rows for a Room query and turns them into LocalAccount objects, run as a Callable.
 * call() picks, by kind, a reader that returns either the first matching account or a list of
 * every row. Both readers map the same seven columns in the same constructor order. Whether they
 * succeed or throw, they close the cursor and then release the query, so each loader runs call()
 * once.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import com.google.android.gms.internal.mlkit_vision_common.A3;
import com.google.android.gms.internal.mlkit_vision_common.B3;
import com.galtenor.xiaogou.AuthDaoImpl;
import com.galtenor.xiaogou.data.db.XiaogouDatabase_Impl;
import com.galtenor.xiaogou.data.model.LocalAccount;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class LocalAccountLoader implements Callable {
  // Selects the query run by call(): 0 loads a single account, anything else loads all of them.
  public final int kind;
  public final AuthDaoImpl holder;
  /**
   * Owned by this loader once passed in. Both readers release it after use, which hands it back to
   * Room's query pool, so it must not be read again.
   */
  public final RoomSQLiteQuery query;

  public LocalAccountLoader(AuthDaoImpl holder, RoomSQLiteQuery query, int i) {
    this.kind = i;
    this.holder = holder;
    this.query = query;
  }

  /**
   * Builds one LocalAccount per cursor row and returns them as an ArrayList. A query with no
   * matching rows gives an empty list, never null.
   */
  private final Object queryAccounts() {

    Cursor columnIndex = B3.a((XiaogouDatabase_Impl) this.holder.database, this.query);
    try {
      // The seven positions are fetched once before the loop and reused for every row. createdAt
      // is the only column read as a long; the rest are strings.
      int i = A3.a(columnIndex, "id");
      int columnIndexOrThrow = A3.a(columnIndex, "account");
      int columnIndexOrThrow2 = A3.a(columnIndex, "passwordHash");
      int columnIndexOrThrow3 = A3.a(columnIndex, "salt");
      int columnIndexOrThrow4 = A3.a(columnIndex, "email");
      int columnIndexOrThrow5 = A3.a(columnIndex, "createdAt");
      int columnIndexOrThrow6 = A3.a(columnIndex, "cloudUserId");
      // Sized from the row count so the list need not grow while it fills.
      ArrayList arrayList = new ArrayList(columnIndex.getCount());
      while (columnIndex.moveToNext()) {
        String string = columnIndex.getString(i);
        String string2 = columnIndex.getString(columnIndexOrThrow);
        String string3 = columnIndex.getString(columnIndexOrThrow2);
        String string4 = columnIndex.getString(columnIndexOrThrow3);
        String string5 = columnIndex.getString(columnIndexOrThrow4);
        long j = columnIndex.getLong(columnIndexOrThrow5);
        arrayList.add(new LocalAccount(string, string2, string3, string4, string5, j, columnIndex.getString(columnIndexOrThrow6)));
      }
      return arrayList;
    } finally {
      // The cursor is closed before the query is released, on both normal and exceptional exit, so
      // a failure while mapping a row still frees both.
      columnIndex.close();
      this.query.release();
    }
  }

  /**
   * Returns a LocalAccount built from the first row only, or null when the query matches nothing.
   * Any further rows are ignored.
   */
  private final Object queryAccount() {

    Cursor columnIndex = B3.a((XiaogouDatabase_Impl) this.holder.database, this.query);
    try {
      int i = A3.a(columnIndex, "id");
      int columnIndexOrThrow = A3.a(columnIndex, "account");
      int columnIndexOrThrow2 = A3.a(columnIndex, "passwordHash");
      int columnIndexOrThrow3 = A3.a(columnIndex, "salt");
      int columnIndexOrThrow4 = A3.a(columnIndex, "email");
      int columnIndexOrThrow5 = A3.a(columnIndex, "createdAt");
      int columnIndexOrThrow6 = A3.a(columnIndex, "cloudUserId");
      LocalAccount localAccount = null;
      if (columnIndex.moveToFirst()) {
        localAccount = new LocalAccount(columnIndex.getString(i), columnIndex.getString(columnIndexOrThrow), columnIndex.getString(columnIndexOrThrow2), columnIndex.getString(columnIndexOrThrow3), columnIndex.getString(columnIndexOrThrow4), columnIndex.getLong(columnIndexOrThrow5), columnIndex.getString(columnIndexOrThrow6));
      }
      return localAccount;
    } finally {
      columnIndex.close();
      this.query.release();
    }
  }

  @Override
  public final Object call() {
    switch (this.kind) {
      case 0:
        return queryAccount();
      default:
        return queryAccounts();
    }
  }
}
