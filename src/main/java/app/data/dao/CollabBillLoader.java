/*
 * Reads CollabBill rows, per-bill summary rows and counts for a CollabBillDao's Room queries, each
 * run as a Callable whose kind picks the reader in call(). The bill readers map the same nineteen
 * columns, in one fixed order, into the CollabBill constructor. They turn three integer columns
 * into booleans, with any nonzero value meaning true. Readers fall into two groups. Those for
 * kinds 0, 3, 5, 6, 7 and every unlisted kind close the cursor and also release the query, so they
 * run once. Those for kinds 1, 2 and 4 only close the cursor, so the same query can run again.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import com.google.android.gms.internal.mlkit_vision_common.A3;
import com.google.android.gms.internal.mlkit_vision_common.B3;
import com.galtenor.xiaogou.data.collab.CollabBill;
import com.galtenor.xiaogou.data.db.XiaogouDatabase_Impl;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import bills.CollabBillDao;

public final class CollabBillLoader implements Callable {
  // Selects the query run by call().
  public final int kind;
  /**
   * Supplies the database the queries run on; its database field is cast to XiaogouDatabase_Impl
   * at each read.
   */
  public final CollabBillDao holder;
  /**
   * Released either by the reader itself or, for kinds 1, 2 and 4, by finalize. Releasing hands it
   * back to Room's pool, so it must not be used afterwards.
   */
  public final RoomSQLiteQuery query;

  public CollabBillLoader(CollabBillDao collabBillDao, RoomSQLiteQuery roomQuery, int i) {
    this.kind = i;
    this.holder = collabBillDao;
    this.query = roomQuery;
  }

  /**
   * List reader that keeps the query: it only closes the cursor, so call() can repeat with the
   * same query. Each row becomes one CollabBill, and no rows give an empty list.
   */
  private final Object queryBills() {

    Cursor columnIndex = B3.a((XiaogouDatabase_Impl) this.holder.database, this.query);
    try {
      // Each position is fetched once before reading rows and reused for every row.
      int i = A3.a(columnIndex, "id");
      int columnIndexOrThrow = A3.a(columnIndex, "ledgerId");
      int columnIndexOrThrow2 = A3.a(columnIndex, "amount");
      int columnIndexOrThrow3 = A3.a(columnIndex, "type");
      int columnIndexOrThrow4 = A3.a(columnIndex, "category");
      int columnIndexOrThrow5 = A3.a(columnIndex, "note");
      int columnIndexOrThrow6 = A3.a(columnIndex, "date");
      int columnIndexOrThrow7 = A3.a(columnIndex, "subCategory");
      int columnIndexOrThrow8 = A3.a(columnIndex, "excludeFromBudget");
      int columnIndexOrThrow9 = A3.a(columnIndex, "createdBy");
      int columnIndexOrThrow10 = A3.a(columnIndex, "createdByName");
      int columnIndexOrThrow11 = A3.a(columnIndex, "createdAt");
      int columnIndexOrThrow12 = A3.a(columnIndex, "updatedAt");
      int columnIndexOrThrow13 = A3.a(columnIndex, "payerId");
      int columnIndexOrThrow14 = A3.a(columnIndex, "payerName");
      int columnIndexOrThrow15 = A3.a(columnIndex, "splitDetails");
      int columnIndexOrThrow16 = A3.a(columnIndex, "imagePath");
      int columnIndexOrThrow17 = A3.a(columnIndex, "pendingSync");
      int columnIndexOrThrow18 = A3.a(columnIndex, "deleted");
      // Presized to the row count so the list does not grow while filling.
      ArrayList arrayList = new ArrayList(columnIndex.getCount());
      while (columnIndex.moveToNext()) {
        String string = columnIndex.getString(i);
        String string2 = columnIndex.getString(columnIndexOrThrow);
        // amount is the only column read as a double, and createdAt and updatedAt are the only
        // longs. Every other field is read as a string.
        double d = columnIndex.getDouble(columnIndexOrThrow2);
        String string3 = columnIndex.getString(columnIndexOrThrow3);
        String string4 = columnIndex.getString(columnIndexOrThrow4);
        String string5 = columnIndex.getString(columnIndexOrThrow5);
        String string6 = columnIndex.getString(columnIndexOrThrow6);
        String string7 = columnIndex.getString(columnIndexOrThrow7);
        // excludeFromBudget, pendingSync and deleted are stored as integers. Any nonzero value,
        // for example 1 or -1, maps to true, and 0 maps to false.
        boolean z = columnIndex.getInt(columnIndexOrThrow8) != 0;
        String string8 = columnIndex.getString(columnIndexOrThrow9);
        String string9 = columnIndex.getString(columnIndexOrThrow10);
        long j = columnIndex.getLong(columnIndexOrThrow11);
        long j2 = columnIndex.getLong(columnIndexOrThrow12);
        String string10 = columnIndex.getString(columnIndexOrThrow13);
        String string11 = columnIndex.getString(columnIndexOrThrow14);
        String string12 = columnIndex.getString(columnIndexOrThrow15);
        String string13 = columnIndex.getString(columnIndexOrThrow16);
        boolean z2 = columnIndex.getInt(columnIndexOrThrow17) != 0;
        // Every field is passed by position, so the argument order must match the CollabBill
        // constructor exactly. The last flag, deleted, is read inline.
        arrayList.add(new CollabBill(string, string2, d, string3, string4, string5, string6, string7, z, string8, string9, j, j2, string10, string11, string12, string13, z2, columnIndex.getInt(columnIndexOrThrow18) != 0));
      }
      return arrayList;
    } finally {
      columnIndex.close();
    }
  }

  /**
   * Same mapping as queryBills, but the finally block also releases the query, so this loader
   * cannot run again afterwards.
   */
  private final Object queryBillsAndRelease() {

    XiaogouDatabase_Impl xiaogouDatabase_Impl = (XiaogouDatabase_Impl) holder.database;
    RoomSQLiteQuery roomQuery = query;
    Cursor columnIndex = B3.a(xiaogouDatabase_Impl, roomQuery);
    try {
      int i = A3.a(columnIndex, "id");
      int columnIndexOrThrow = A3.a(columnIndex, "ledgerId");
      int columnIndexOrThrow2 = A3.a(columnIndex, "amount");
      int columnIndexOrThrow3 = A3.a(columnIndex, "type");
      int columnIndexOrThrow4 = A3.a(columnIndex, "category");
      int columnIndexOrThrow5 = A3.a(columnIndex, "note");
      int columnIndexOrThrow6 = A3.a(columnIndex, "date");
      int columnIndexOrThrow7 = A3.a(columnIndex, "subCategory");
      int columnIndexOrThrow8 = A3.a(columnIndex, "excludeFromBudget");
      int columnIndexOrThrow9 = A3.a(columnIndex, "createdBy");
      int columnIndexOrThrow10 = A3.a(columnIndex, "createdByName");
      int columnIndexOrThrow11 = A3.a(columnIndex, "createdAt");
      int columnIndexOrThrow12 = A3.a(columnIndex, "updatedAt");
      int columnIndexOrThrow13 = A3.a(columnIndex, "payerId");
      int columnIndexOrThrow14 = A3.a(columnIndex, "payerName");
      int columnIndexOrThrow15 = A3.a(columnIndex, "splitDetails");
      int columnIndexOrThrow16 = A3.a(columnIndex, "imagePath");
      int columnIndexOrThrow17 = A3.a(columnIndex, "pendingSync");
      int columnIndexOrThrow18 = A3.a(columnIndex, "deleted");
      ArrayList arrayList = new ArrayList(columnIndex.getCount());
      while (columnIndex.moveToNext()) {
        arrayList.add(new CollabBill(columnIndex.getString(i), columnIndex.getString(columnIndexOrThrow), columnIndex.getDouble(columnIndexOrThrow2), columnIndex.getString(columnIndexOrThrow3), columnIndex.getString(columnIndexOrThrow4), columnIndex.getString(columnIndexOrThrow5), columnIndex.getString(columnIndexOrThrow6), columnIndex.getString(columnIndexOrThrow7), columnIndex.getInt(columnIndexOrThrow8) != 0, columnIndex.getString(columnIndexOrThrow9), columnIndex.getString(columnIndexOrThrow10), columnIndex.getLong(columnIndexOrThrow11), columnIndex.getLong(columnIndexOrThrow12), columnIndex.getString(columnIndexOrThrow13), columnIndex.getString(columnIndexOrThrow14), columnIndex.getString(columnIndexOrThrow15), columnIndex.getString(columnIndexOrThrow16), columnIndex.getInt(columnIndexOrThrow17) != 0, columnIndex.getInt(columnIndexOrThrow18) != 0));
      }
      return arrayList;
    } finally {
      columnIndex.close();
      roomQuery.release();
    }
  }

  /**
   * Reads one integer from column 0 of the first row; an empty cursor yields 0. For example, a
   * first row holding 3 in column 0 returns 3. Both branches come back boxed as an Integer.
   */
  private final Object queryCountAndRelease() {

    Cursor columnIndex = B3.a((XiaogouDatabase_Impl) this.holder.database, this.query);
    try {
      return columnIndex.moveToFirst() ? Integer.valueOf(columnIndex.getInt(0)) : 0;
    } finally {
      columnIndex.close();
      this.query.release();
    }
  }

  /**
   * Single-bill reader that keeps the query. It returns the first row as a CollabBill, or null
   * when there are no rows, and only closes the cursor.
   */
  private final Object queryBill() {

    Cursor columnIndex = B3.a((XiaogouDatabase_Impl) this.holder.database, this.query);
    try {
      int i = A3.a(columnIndex, "id");
      int columnIndexOrThrow = A3.a(columnIndex, "ledgerId");
      int columnIndexOrThrow2 = A3.a(columnIndex, "amount");
      int columnIndexOrThrow3 = A3.a(columnIndex, "type");
      int columnIndexOrThrow4 = A3.a(columnIndex, "category");
      int columnIndexOrThrow5 = A3.a(columnIndex, "note");
      int columnIndexOrThrow6 = A3.a(columnIndex, "date");
      int columnIndexOrThrow7 = A3.a(columnIndex, "subCategory");
      int columnIndexOrThrow8 = A3.a(columnIndex, "excludeFromBudget");
      int columnIndexOrThrow9 = A3.a(columnIndex, "createdBy");
      int columnIndexOrThrow10 = A3.a(columnIndex, "createdByName");
      int columnIndexOrThrow11 = A3.a(columnIndex, "createdAt");
      int columnIndexOrThrow12 = A3.a(columnIndex, "updatedAt");
      int columnIndexOrThrow13 = A3.a(columnIndex, "payerId");
      int columnIndexOrThrow14 = A3.a(columnIndex, "payerName");
      int columnIndexOrThrow15 = A3.a(columnIndex, "splitDetails");
      int columnIndexOrThrow16 = A3.a(columnIndex, "imagePath");
      int columnIndexOrThrow17 = A3.a(columnIndex, "pendingSync");
      int columnIndexOrThrow18 = A3.a(columnIndex, "deleted");
      CollabBill collabBill = null;
      if (columnIndex.moveToFirst()) {
        collabBill = new CollabBill(columnIndex.getString(i), columnIndex.getString(columnIndexOrThrow), columnIndex.getDouble(columnIndexOrThrow2), columnIndex.getString(columnIndexOrThrow3), columnIndex.getString(columnIndexOrThrow4), columnIndex.getString(columnIndexOrThrow5), columnIndex.getString(columnIndexOrThrow6), columnIndex.getString(columnIndexOrThrow7), columnIndex.getInt(columnIndexOrThrow8) != 0, columnIndex.getString(columnIndexOrThrow9), columnIndex.getString(columnIndexOrThrow10), columnIndex.getLong(columnIndexOrThrow11), columnIndex.getLong(columnIndexOrThrow12), columnIndex.getString(columnIndexOrThrow13), columnIndex.getString(columnIndexOrThrow14), columnIndex.getString(columnIndexOrThrow15), columnIndex.getString(columnIndexOrThrow16), columnIndex.getInt(columnIndexOrThrow17) != 0, columnIndex.getInt(columnIndexOrThrow18) != 0);
      }
      CollabBill collabBill2 = collabBill;
      return collabBill2;
    } finally {
      columnIndex.close();
    }
  }

  /**
   * Maps each row by position rather than by column name: column 0 as a string and columns 1 and 2
   * as doubles, into a BillRecord. The query's select list must keep that order. The query is left
   * unreleased here.
   */
  private final Object querySummaries() {

    Cursor columnIndex = B3.a((XiaogouDatabase_Impl) this.holder.database, this.query);
    try {
      // Presized to the row count; an empty result gives an empty list.
      ArrayList arrayList = new ArrayList(columnIndex.getCount());
      while (columnIndex.moveToNext()) {
        arrayList.add(new BillRecord(columnIndex.getString(0), columnIndex.getDouble(1), columnIndex.getDouble(2)));
      }
      return arrayList;
    } finally {
      columnIndex.close();

    }
  }

  /**
   * Same as queryBill, but the finally block also releases the query, so it serves the run-once
   * kinds 3 and 6.
   */
  private final Object queryBillAndRelease() {

    Cursor columnIndex = B3.a((XiaogouDatabase_Impl) this.holder.database, this.query);
    try {
      int i = A3.a(columnIndex, "id");
      int columnIndexOrThrow = A3.a(columnIndex, "ledgerId");
      int columnIndexOrThrow2 = A3.a(columnIndex, "amount");
      int columnIndexOrThrow3 = A3.a(columnIndex, "type");
      int columnIndexOrThrow4 = A3.a(columnIndex, "category");
      int columnIndexOrThrow5 = A3.a(columnIndex, "note");
      int columnIndexOrThrow6 = A3.a(columnIndex, "date");
      int columnIndexOrThrow7 = A3.a(columnIndex, "subCategory");
      int columnIndexOrThrow8 = A3.a(columnIndex, "excludeFromBudget");
      int columnIndexOrThrow9 = A3.a(columnIndex, "createdBy");
      int columnIndexOrThrow10 = A3.a(columnIndex, "createdByName");
      int columnIndexOrThrow11 = A3.a(columnIndex, "createdAt");
      int columnIndexOrThrow12 = A3.a(columnIndex, "updatedAt");
      int columnIndexOrThrow13 = A3.a(columnIndex, "payerId");
      int columnIndexOrThrow14 = A3.a(columnIndex, "payerName");
      int columnIndexOrThrow15 = A3.a(columnIndex, "splitDetails");
      int columnIndexOrThrow16 = A3.a(columnIndex, "imagePath");
      int columnIndexOrThrow17 = A3.a(columnIndex, "pendingSync");
      int columnIndexOrThrow18 = A3.a(columnIndex, "deleted");
      CollabBill collabBill = null;
      if (columnIndex.moveToFirst()) {
        collabBill = new CollabBill(columnIndex.getString(i), columnIndex.getString(columnIndexOrThrow), columnIndex.getDouble(columnIndexOrThrow2), columnIndex.getString(columnIndexOrThrow3), columnIndex.getString(columnIndexOrThrow4), columnIndex.getString(columnIndexOrThrow5), columnIndex.getString(columnIndexOrThrow6), columnIndex.getString(columnIndexOrThrow7), columnIndex.getInt(columnIndexOrThrow8) != 0, columnIndex.getString(columnIndexOrThrow9), columnIndex.getString(columnIndexOrThrow10), columnIndex.getLong(columnIndexOrThrow11), columnIndex.getLong(columnIndexOrThrow12), columnIndex.getString(columnIndexOrThrow13), columnIndex.getString(columnIndexOrThrow14), columnIndex.getString(columnIndexOrThrow15), columnIndex.getString(columnIndexOrThrow16), columnIndex.getInt(columnIndexOrThrow17) != 0, columnIndex.getInt(columnIndexOrThrow18) != 0);
      }
      CollabBill collabBill2 = collabBill;
      return collabBill2;
    } finally {
      // The cursor is closed before the query is released, whether the row mapping returns or
      // throws.
      columnIndex.close();
      this.query.release();
    }
  }

  // Observed queries (kinds 1, 2 and 4) keep their query after each call and release it here.
  @Override
  public void finalize() throws Throwable {
    // The kinds that release here are exactly those whose readers skip the release in call().
    // Every other kind has already released its query, so it calls Object's finalize instead.
    switch (this.kind) {
      case 1:
        this.query.release();
        break;
      case 2:
        this.query.release();
        break;
      case 4:
        this.query.release();
        break;
      default:
        super.finalize();
        break;
    }
  }

  @Override
  public final Object call() {
    // Several kinds share readers. Kinds 0 and 7 give a released list, and 3 and 6 give a released
    // single bill. Kind 5 and any unlisted value, such as 8 or -1, give a released count.
    switch (this.kind) {
      case 0:
        return queryBillsAndRelease();
      case 1:
        return queryBills();
      case 2:
        return querySummaries();
      case 3:
        return queryBillAndRelease();
      case 4:
        return queryBill();
      case 5:
        return queryCountAndRelease();
      case 6:
        return queryBillAndRelease();
      case 7:
        return queryBillsAndRelease();
      default:
        return queryCountAndRelease();
    }
  }
}
