/*
 * Reads from the holder's database with one fixed query and turns the cursor into the shape that
 * kind selects. Kinds 0, 1, 3 and 4 give lists of full Transaction rows, and 11 and 12 give one
 * Transaction or null. Kinds 5 to 10 give lists of aggregate rows, 13 and 14 give String lists, 15
 * gives a Double list, and 2 and the default give a single number. Every branch closes its cursor
 * in finally. For kinds 0 to 16, the query's b() runs on exactly one path: the finally of call for
 * 1, 2, 5, 12, 13, 14 and 15, or finalize for the rest.
 */
package app.data.dao;

import android.database.Cursor;

import com.google.android.gms.internal.mlkit_vision_common.A3;
import com.google.android.gms.internal.mlkit_vision_common.B3;
import com.galtenor.xiaogou.data.db.XiaogouDatabase_Impl;
import com.galtenor.xiaogou.data.model.Transaction;

import java.util.concurrent.Callable;

import androidx.room.RoomSQLiteQuery;
import settlement.TransactionDaoImpl;

/** Runs a query selected by {@link #kind} and maps the cursor's rows. */
public final class TransactionQuery implements Callable {
  /** Selects which query {@link #call()} runs. */
  public final int kind;

  public final TransactionDaoImpl holder;

  /**
   * Every branch passes this same object to B3.a. Depending on kind, b() is then called on it
   * either at the end of call or in finalize.
   */
  public final RoomSQLiteQuery query;

  public TransactionQuery(TransactionDaoImpl holder, RoomSQLiteQuery query, int kind) {
    this.kind = kind;
    this.holder = holder;
    this.query = query;
  }

  @Override
  public final Object call() {
    switch (this.kind) {
      case 0:
        {
          // The cursor is obtained outside the try, so nothing needs closing if B3.a throws. Once
          // it returns, the finally block closes it on every path, including exceptions thrown
          // while mapping rows.
          final Cursor c = B3.a((XiaogouDatabase_Impl) this.holder.database, this.query);
          try {
            // All twelve indexes come from A3.a with the column name and are computed once before
            // the loop. Each row then reads by index rather than repeating the lookup.
            final int idIdx = A3.a(c, "id");
            final int amountIdx = A3.a(c, "amount");
            final int typeIdx = A3.a(c, "type");
            final int categoryIdx = A3.a(c, "category");
            final int noteIdx = A3.a(c, "note");
            final int dateIdx = A3.a(c, "date");
            final int accountIdIdx = A3.a(c, "accountId");
            final int imagePathIdx = A3.a(c, "imagePath");
            final int subCategoryIdx = A3.a(c, "subCategory");
            final int refundableIdx = A3.a(c, "refundable");
            final int excludeFromBudgetIdx = A3.a(c, "excludeFromBudget");
            final int createdAtIdx = A3.a(c, "createdAt");
            // Presized to the cursor's row count. An empty result gives an empty list, never null.
            final java.util.ArrayList<Transaction> _result = new java.util.ArrayList<Transaction>(c.getCount());
            while (c.moveToNext()) {
              final Transaction _item;
              final long _tmpId;
              _tmpId = c.getLong(idIdx);
              final double _tmpAmount;
              _tmpAmount = c.getDouble(amountIdx);
              final String _tmpType;
              _tmpType = c.getString(typeIdx);
              final String _tmpCategory;
              _tmpCategory = c.getString(categoryIdx);
              final String _tmpNote;
              _tmpNote = c.getString(noteIdx);
              final String _tmpDate;
              _tmpDate = c.getString(dateIdx);
              final long _tmpAccountId;
              _tmpAccountId = c.getLong(accountIdIdx);
              final String _tmpImagePath;
              _tmpImagePath = c.getString(imagePathIdx);
              final String _tmpSubCategory;
              _tmpSubCategory = c.getString(subCategoryIdx);
              final boolean _tmpRefundable;
              final int _tmp;
              _tmp = c.getInt(refundableIdx);
              // The flag is stored as an integer and any nonzero value reads as true: a stored 1
              // gives true, 0 gives false, and 2 would also give true.
              _tmpRefundable = _tmp != 0;
              final boolean _tmpExcludeFromBudget;
              final int _tmp_1;
              _tmp_1 = c.getInt(excludeFromBudgetIdx);
              // Same nonzero-means-true rule as refundable, applied to its own column.
              _tmpExcludeFromBudget = _tmp_1 != 0;
              final long _tmpCreatedAt;
              _tmpCreatedAt = c.getLong(createdAtIdx);
              // The twelve values are passed in the Transaction constructor's parameter order,
              // which must be kept in step with the entity. The same construction is repeated in
              // kinds 1, 3, 4, 11 and 12, so a change to the entity's fields has to be made in all
              // six places.
              _item = new Transaction(_tmpId,_tmpAmount,_tmpType,_tmpCategory,_tmpNote,_tmpDate,_tmpAccountId,_tmpImagePath,_tmpSubCategory,_tmpRefundable,_tmpExcludeFromBudget,_tmpCreatedAt);
              _result.add(_item);
            }
            return _result;
          } finally {
            c.close();
          }
        }
      // Maps rows exactly like kind 0. The only difference is that this branch calls b() on the
      // query in finally, which is why kind 1 does not appear in finalize.
      case 1:
        {
          final Cursor c = B3.a((XiaogouDatabase_Impl) this.holder.database, this.query);
          try {
            final int idIdx = A3.a(c, "id");
            final int amountIdx = A3.a(c, "amount");
            final int typeIdx = A3.a(c, "type");
            final int categoryIdx = A3.a(c, "category");
            final int noteIdx = A3.a(c, "note");
            final int dateIdx = A3.a(c, "date");
            final int accountIdIdx = A3.a(c, "accountId");
            final int imagePathIdx = A3.a(c, "imagePath");
            final int subCategoryIdx = A3.a(c, "subCategory");
            final int refundableIdx = A3.a(c, "refundable");
            final int excludeFromBudgetIdx = A3.a(c, "excludeFromBudget");
            final int createdAtIdx = A3.a(c, "createdAt");
            final java.util.ArrayList<Transaction> _result = new java.util.ArrayList<Transaction>(c.getCount());
            while (c.moveToNext()) {
              final Transaction _item;
              final long _tmpId;
              _tmpId = c.getLong(idIdx);
              final double _tmpAmount;
              _tmpAmount = c.getDouble(amountIdx);
              final String _tmpType;
              _tmpType = c.getString(typeIdx);
              final String _tmpCategory;
              _tmpCategory = c.getString(categoryIdx);
              final String _tmpNote;
              _tmpNote = c.getString(noteIdx);
              final String _tmpDate;
              _tmpDate = c.getString(dateIdx);
              final long _tmpAccountId;
              _tmpAccountId = c.getLong(accountIdIdx);
              final String _tmpImagePath;
              _tmpImagePath = c.getString(imagePathIdx);
              final String _tmpSubCategory;
              _tmpSubCategory = c.getString(subCategoryIdx);
              final boolean _tmpRefundable;
              final int _tmp;
              _tmp = c.getInt(refundableIdx);
              _tmpRefundable = _tmp != 0;
              final boolean _tmpExcludeFromBudget;
              final int _tmp_1;
              _tmp_1 = c.getInt(excludeFromBudgetIdx);
              _tmpExcludeFromBudget = _tmp_1 != 0;
              final long _tmpCreatedAt;
              _tmpCreatedAt = c.getLong(createdAtIdx);
              _item = new Transaction(_tmpId,_tmpAmount,_tmpType,_tmpCategory,_tmpNote,_tmpDate,_tmpAccountId,_tmpImagePath,_tmpSubCategory,_tmpRefundable,_tmpExcludeFromBudget,_tmpCreatedAt);
              _result.add(_item);
            }
            return _result;
          } finally {
            c.close();
            // b() runs after close, so the cursor is released first even when mapping throws.
            this.query.release();
          }
        }
      // Returns a single Integer from column 0 of the first row.
      case 2:
        {
          final Cursor c = B3.a((XiaogouDatabase_Impl) this.holder.database, this.query);
          try {
            final Integer _result;
            // With no row the result is 0 rather than null, so an empty result and a stored 0 look
            // alike. A first row holding 7 gives Integer 7, and any further rows are ignored.
            if (c.moveToFirst()) {
              final int _tmp;
              _tmp = c.getInt(0);
              _result = _tmp;
            } else {
              _result = 0;
            }
            return _result;
          } finally {
            c.close();
            this.query.release();
          }
        }
      // Same mapping as kind 0, with b() left to finalize.
      case 3:
        {
          final Cursor c = B3.a((XiaogouDatabase_Impl) this.holder.database, this.query);
          try {
            final int idIdx = A3.a(c, "id");
            final int amountIdx = A3.a(c, "amount");
            final int typeIdx = A3.a(c, "type");
            final int categoryIdx = A3.a(c, "category");
            final int noteIdx = A3.a(c, "note");
            final int dateIdx = A3.a(c, "date");
            final int accountIdIdx = A3.a(c, "accountId");
            final int imagePathIdx = A3.a(c, "imagePath");
            final int subCategoryIdx = A3.a(c, "subCategory");
            final int refundableIdx = A3.a(c, "refundable");
            final int excludeFromBudgetIdx = A3.a(c, "excludeFromBudget");
            final int createdAtIdx = A3.a(c, "createdAt");
            // As in kind 0, no rows yields an empty list.
            final java.util.ArrayList<Transaction> _result = new java.util.ArrayList<Transaction>(c.getCount());
            while (c.moveToNext()) {
              final Transaction _item;
              final long _tmpId;
              _tmpId = c.getLong(idIdx);
              final double _tmpAmount;
              _tmpAmount = c.getDouble(amountIdx);
              final String _tmpType;
              _tmpType = c.getString(typeIdx);
              final String _tmpCategory;
              _tmpCategory = c.getString(categoryIdx);
              final String _tmpNote;
              _tmpNote = c.getString(noteIdx);
              final String _tmpDate;
              _tmpDate = c.getString(dateIdx);
              final long _tmpAccountId;
              _tmpAccountId = c.getLong(accountIdIdx);
              final String _tmpImagePath;
              _tmpImagePath = c.getString(imagePathIdx);
              final String _tmpSubCategory;
              _tmpSubCategory = c.getString(subCategoryIdx);
              final boolean _tmpRefundable;
              final int _tmp;
              _tmp = c.getInt(refundableIdx);
              _tmpRefundable = _tmp != 0;
              final boolean _tmpExcludeFromBudget;
              final int _tmp_1;
              _tmp_1 = c.getInt(excludeFromBudgetIdx);
              _tmpExcludeFromBudget = _tmp_1 != 0;
              final long _tmpCreatedAt;
              _tmpCreatedAt = c.getLong(createdAtIdx);
              _item = new Transaction(_tmpId,_tmpAmount,_tmpType,_tmpCategory,_tmpNote,_tmpDate,_tmpAccountId,_tmpImagePath,_tmpSubCategory,_tmpRefundable,_tmpExcludeFromBudget,_tmpCreatedAt);
              _result.add(_item);
            }
            return _result;
          } finally {
            c.close();
          }
        }
      // Identical to kinds 0 and 3 apart from the kind value itself. The rows returned depend only
      // on the query the caller supplied.
      case 4:
        {
          final Cursor c = B3.a((XiaogouDatabase_Impl) this.holder.database, this.query);
          try {
            final int idIdx = A3.a(c, "id");
            final int amountIdx = A3.a(c, "amount");
            final int typeIdx = A3.a(c, "type");
            final int categoryIdx = A3.a(c, "category");
            final int noteIdx = A3.a(c, "note");
            final int dateIdx = A3.a(c, "date");
            final int accountIdIdx = A3.a(c, "accountId");
            final int imagePathIdx = A3.a(c, "imagePath");
            final int subCategoryIdx = A3.a(c, "subCategory");
            final int refundableIdx = A3.a(c, "refundable");
            final int excludeFromBudgetIdx = A3.a(c, "excludeFromBudget");
            final int createdAtIdx = A3.a(c, "createdAt");
            // Each pass of the loop adds one Transaction, so the list keeps the cursor's row
            // order.
            final java.util.ArrayList<Transaction> _result = new java.util.ArrayList<Transaction>(c.getCount());
            while (c.moveToNext()) {
              final Transaction _item;
              final long _tmpId;
              _tmpId = c.getLong(idIdx);
              final double _tmpAmount;
              _tmpAmount = c.getDouble(amountIdx);
              final String _tmpType;
              _tmpType = c.getString(typeIdx);
              final String _tmpCategory;
              _tmpCategory = c.getString(categoryIdx);
              final String _tmpNote;
              _tmpNote = c.getString(noteIdx);
              final String _tmpDate;
              _tmpDate = c.getString(dateIdx);
              final long _tmpAccountId;
              _tmpAccountId = c.getLong(accountIdIdx);
              final String _tmpImagePath;
              _tmpImagePath = c.getString(imagePathIdx);
              final String _tmpSubCategory;
              _tmpSubCategory = c.getString(subCategoryIdx);
              final boolean _tmpRefundable;
              final int _tmp;
              _tmp = c.getInt(refundableIdx);
              _tmpRefundable = _tmp != 0;
              final boolean _tmpExcludeFromBudget;
              final int _tmp_1;
              _tmp_1 = c.getInt(excludeFromBudgetIdx);
              _tmpExcludeFromBudget = _tmp_1 != 0;
              final long _tmpCreatedAt;
              _tmpCreatedAt = c.getLong(createdAtIdx);
              _item = new Transaction(_tmpId,_tmpAmount,_tmpType,_tmpCategory,_tmpNote,_tmpDate,_tmpAccountId,_tmpImagePath,_tmpSubCategory,_tmpRefundable,_tmpExcludeFromBudget,_tmpCreatedAt);
              _result.add(_item);
            }
            return _result;
          } finally {
            c.close();
          }
        }
      // Aggregate kinds read columns by position, not by name, so the SELECT must list its columns
      // in exactly the order used below.
      case 5:
        {
          final Cursor c = B3.a((XiaogouDatabase_Impl) this.holder.database, this.query);
          try {
            // Column 0 becomes the category and column 1 the total. Swapping them in the query
            // would fail on reading or produce mismatched values instead of being caught by name.
            final java.util.ArrayList<MonthNet> _result = new java.util.ArrayList<MonthNet>(c.getCount());
            while (c.moveToNext()) {
              final MonthNet _item;
              final String _tmpCategory;
              _tmpCategory = c.getString(0);
              final double _tmpTotal;
              _tmpTotal = c.getDouble(1);
              _item = new MonthNet(_tmpCategory,_tmpTotal);
              _result.add(_item);
            }
            return _result;
          } finally {
            c.close();
            // Kind 5 is the only aggregate kind whose b() runs here; kinds 6 to 10 rely on
            // finalize.
            this.query.release();
          }
        }
      case 6:
        {
          final Cursor c = B3.a((XiaogouDatabase_Impl) this.holder.database, this.query);
          try {
            // Four positional columns: 0 category, 1 single, 2 count, 3 full amount.
            final java.util.ArrayList<TypeAmount> _result = new java.util.ArrayList<TypeAmount>(c.getCount());
            while (c.moveToNext()) {
              final TypeAmount _item;
              final String _tmpCategory;
              _tmpCategory = c.getString(0);
              final double _tmpSingle;
              _tmpSingle = c.getDouble(1);
              final int _tmpCnt;
              _tmpCnt = c.getInt(2);
              final double _tmpFullAmount;
              _tmpFullAmount = c.getDouble(3);
              // TypeAmount takes the values in a different order from the columns: column 1 first,
              // column 3 second, column 2 third and column 0 last. A row ("Food", 12.5, 3, 37.5)
              // builds TypeAmount(12.5, 37.5, 3, "Food").
              _item = new TypeAmount(_tmpSingle,_tmpFullAmount,_tmpCnt,_tmpCategory);
              _result.add(_item);
            }
            return _result;
          } finally {
            c.close();
          }
        }
      case 7:
        {
          final Cursor c = B3.a((XiaogouDatabase_Impl) this.holder.database, this.query);
          try {
            // Reads category, total and refundable amount from columns 0, 1 and 2, passed to
            // BillRecord in that same order. Kind 10 is identical.
            final java.util.ArrayList<BillRecord> _result = new java.util.ArrayList<BillRecord>(c.getCount());
            while (c.moveToNext()) {
              final BillRecord _item;
              final String _tmpCategory;
              _tmpCategory = c.getString(0);
              final double _tmpTotalAmount;
              _tmpTotalAmount = c.getDouble(1);
              final double _tmpRefundableAmount;
              _tmpRefundableAmount = c.getDouble(2);
              // Both amounts are doubles, so swapping them in the query would compile and run but
              // fill the wrong fields.
              _item = new BillRecord(_tmpCategory,_tmpTotalAmount,_tmpRefundableAmount);
              _result.add(_item);
            }
            return _result;
          } finally {
            c.close();
          }
        }
      case 8:
        {
          final Cursor c = B3.a((XiaogouDatabase_Impl) this.holder.database, this.query);
          try {
            // Column 0 is kept as a string. Income and expense come from columns 1 and 2 in that
            // order, so swapping them in the SELECT would silently swap the fields.
            final java.util.ArrayList<MonthlyTotal> _result = new java.util.ArrayList<MonthlyTotal>(c.getCount());
            while (c.moveToNext()) {
              final MonthlyTotal _item;
              final String _tmpMonth;
              _tmpMonth = c.getString(0);
              final double _tmpIncome;
              _tmpIncome = c.getDouble(1);
              final double _tmpExpense;
              _tmpExpense = c.getDouble(2);
              _item = new MonthlyTotal(_tmpMonth,_tmpIncome,_tmpExpense);
              _result.add(_item);
            }
            return _result;
          } finally {
            c.close();
          }
        }
      case 9:
        {
          final Cursor c = B3.a((XiaogouDatabase_Impl) this.holder.database, this.query);
          try {
            // Four positional columns, month, type, category and total, passed to CategoryMonthRow
            // in the same order.
            final java.util.ArrayList<CategoryMonthRow> _result = new java.util.ArrayList<CategoryMonthRow>(c.getCount());
            while (c.moveToNext()) {
              final CategoryMonthRow _item;
              final String _tmpMonth;
              _tmpMonth = c.getString(0);
              final String _tmpType;
              _tmpType = c.getString(1);
              final String _tmpCategory;
              _tmpCategory = c.getString(2);
              final double _tmpTotal;
              _tmpTotal = c.getDouble(3);
              _item = new CategoryMonthRow(_tmpMonth,_tmpType,_tmpCategory,_tmpTotal);
              _result.add(_item);
            }
            return _result;
          } finally {
            c.close();
          }
        }
      // Same mapping as kind 7. Both leave b() to finalize.
      case 10:
        {
          final Cursor c = B3.a((XiaogouDatabase_Impl) this.holder.database, this.query);
          try {
            final java.util.ArrayList<BillRecord> _result = new java.util.ArrayList<BillRecord>(c.getCount());
            while (c.moveToNext()) {
              final BillRecord _item;
              final String _tmpCategory;
              _tmpCategory = c.getString(0);
              final double _tmpTotalAmount;
              _tmpTotalAmount = c.getDouble(1);
              final double _tmpRefundableAmount;
              _tmpRefundableAmount = c.getDouble(2);
              _item = new BillRecord(_tmpCategory,_tmpTotalAmount,_tmpRefundableAmount);
              _result.add(_item);
            }
            return _result;
          } finally {
            c.close();
          }
        }
      case 11:
        {
          final Cursor c = B3.a((XiaogouDatabase_Impl) this.holder.database, this.query);
          try {
            final int idIdx = A3.a(c, "id");
            final int amountIdx = A3.a(c, "amount");
            final int typeIdx = A3.a(c, "type");
            final int categoryIdx = A3.a(c, "category");
            final int noteIdx = A3.a(c, "note");
            final int dateIdx = A3.a(c, "date");
            final int accountIdIdx = A3.a(c, "accountId");
            final int imagePathIdx = A3.a(c, "imagePath");
            final int subCategoryIdx = A3.a(c, "subCategory");
            final int refundableIdx = A3.a(c, "refundable");
            final int excludeFromBudgetIdx = A3.a(c, "excludeFromBudget");
            final int createdAtIdx = A3.a(c, "createdAt");
            // Only the first row is read and any further rows are ignored. An empty cursor gives
            // null, so callers must handle a missing row.
            final Transaction _result;
            if (c.moveToFirst()) {
              final long _tmpId;
              _tmpId = c.getLong(idIdx);
              final double _tmpAmount;
              _tmpAmount = c.getDouble(amountIdx);
              final String _tmpType;
              _tmpType = c.getString(typeIdx);
              final String _tmpCategory;
              _tmpCategory = c.getString(categoryIdx);
              final String _tmpNote;
              _tmpNote = c.getString(noteIdx);
              final String _tmpDate;
              _tmpDate = c.getString(dateIdx);
              final long _tmpAccountId;
              _tmpAccountId = c.getLong(accountIdIdx);
              final String _tmpImagePath;
              _tmpImagePath = c.getString(imagePathIdx);
              final String _tmpSubCategory;
              _tmpSubCategory = c.getString(subCategoryIdx);
              final boolean _tmpRefundable;
              final int _tmp;
              _tmp = c.getInt(refundableIdx);
              _tmpRefundable = _tmp != 0;
              final boolean _tmpExcludeFromBudget;
              final int _tmp_1;
              _tmp_1 = c.getInt(excludeFromBudgetIdx);
              _tmpExcludeFromBudget = _tmp_1 != 0;
              final long _tmpCreatedAt;
              _tmpCreatedAt = c.getLong(createdAtIdx);
              // Built with the same twelve-argument order as the list branches.
              _result = new Transaction(_tmpId,_tmpAmount,_tmpType,_tmpCategory,_tmpNote,_tmpDate,_tmpAccountId,_tmpImagePath,_tmpSubCategory,_tmpRefundable,_tmpExcludeFromBudget,_tmpCreatedAt);
            } else {
              _result = null;
            }
            return _result;
          } finally {
            c.close();
          }
        }
      // Identical to kind 11 except that b() is called here in finally rather than from finalize.
      case 12:
        {
          final Cursor c = B3.a((XiaogouDatabase_Impl) this.holder.database, this.query);
          try {
            final int idIdx = A3.a(c, "id");
            final int amountIdx = A3.a(c, "amount");
            final int typeIdx = A3.a(c, "type");
            final int categoryIdx = A3.a(c, "category");
            final int noteIdx = A3.a(c, "note");
            final int dateIdx = A3.a(c, "date");
            final int accountIdIdx = A3.a(c, "accountId");
            final int imagePathIdx = A3.a(c, "imagePath");
            final int subCategoryIdx = A3.a(c, "subCategory");
            final int refundableIdx = A3.a(c, "refundable");
            final int excludeFromBudgetIdx = A3.a(c, "excludeFromBudget");
            final int createdAtIdx = A3.a(c, "createdAt");
            final Transaction _result;
            if (c.moveToFirst()) {
              final long _tmpId;
              _tmpId = c.getLong(idIdx);
              final double _tmpAmount;
              _tmpAmount = c.getDouble(amountIdx);
              final String _tmpType;
              _tmpType = c.getString(typeIdx);
              final String _tmpCategory;
              _tmpCategory = c.getString(categoryIdx);
              final String _tmpNote;
              _tmpNote = c.getString(noteIdx);
              final String _tmpDate;
              _tmpDate = c.getString(dateIdx);
              final long _tmpAccountId;
              _tmpAccountId = c.getLong(accountIdIdx);
              final String _tmpImagePath;
              _tmpImagePath = c.getString(imagePathIdx);
              final String _tmpSubCategory;
              _tmpSubCategory = c.getString(subCategoryIdx);
              final boolean _tmpRefundable;
              final int _tmp;
              _tmp = c.getInt(refundableIdx);
              _tmpRefundable = _tmp != 0;
              final boolean _tmpExcludeFromBudget;
              final int _tmp_1;
              _tmp_1 = c.getInt(excludeFromBudgetIdx);
              _tmpExcludeFromBudget = _tmp_1 != 0;
              final long _tmpCreatedAt;
              _tmpCreatedAt = c.getLong(createdAtIdx);
              _result = new Transaction(_tmpId,_tmpAmount,_tmpType,_tmpCategory,_tmpNote,_tmpDate,_tmpAccountId,_tmpImagePath,_tmpSubCategory,_tmpRefundable,_tmpExcludeFromBudget,_tmpCreatedAt);
            } else {
              _result = null;
            }
            return _result;
          } finally {
            c.close();
            this.query.release();
          }
        }
      case 13:
        {
          final Cursor c = B3.a((XiaogouDatabase_Impl) this.holder.database, this.query);
          try {
            // Collects column 0 of every row as a string. Kinds 13 and 14 are the same and both
            // call b() in finally.
            final java.util.ArrayList<String> _result = new java.util.ArrayList<String>(c.getCount());
            while (c.moveToNext()) {
              final String _item;
              _item = c.getString(0);
              _result.add(_item);
            }
            return _result;
          } finally {
            c.close();
            this.query.release();
          }
        }
      case 14:
        {
          final Cursor c = B3.a((XiaogouDatabase_Impl) this.holder.database, this.query);
          try {
            final java.util.ArrayList<String> _result = new java.util.ArrayList<String>(c.getCount());
            while (c.moveToNext()) {
              final String _item;
              _item = c.getString(0);
              _result.add(_item);
            }
            return _result;
          } finally {
            c.close();
            this.query.release();
          }
        }
      case 15:
        {
          final Cursor c = B3.a((XiaogouDatabase_Impl) this.holder.database, this.query);
          try {
            // Each double read from column 0 is boxed into a Double before being added, since the
            // list holds objects. An empty cursor gives an empty list.
            final java.util.ArrayList<Double> _result = new java.util.ArrayList<Double>(c.getCount());
            while (c.moveToNext()) {
              final Double _item;
              final double _tmp;
              _tmp = c.getDouble(0);
              _item = _tmp;
              _result.add(_item);
            }
            return _result;
          } finally {
            c.close();
            this.query.release();
          }
        }
      // Catches every kind above 15 or below 0. Returns column 0 of the first row as a Double.
      default:
        {
          final Cursor c = B3.a((XiaogouDatabase_Impl) this.holder.database, this.query);
          try {
            final Double _result;
            if (c.moveToFirst()) {
              final double _tmp;
              _tmp = c.getDouble(0);
              _result = _tmp;
            } else {
              // No row gives 0.0, so an empty result cannot be told apart from a stored zero.
              _result = 0.0;
            }
            return _result;
          } finally {
            c.close();
          }
        }
    }
  }

  /** Releases the query for the kinds whose {@link #call()} does not release it. */
  @Override
  public void finalize() throws Throwable {
    // The listed cases are exactly the kinds whose call has no b() in finally. Kind 16 is listed
    // because call sends it to the default branch. Any other unlisted value, including 17 and up
    // or negatives, goes to super.finalize without b().
    switch (this.kind) {
      case 16:
        // Kind 16 reaches call's default branch, which closes the cursor but leaves b() to this
        // point.
        this.query.release();
        break;
      case 0:
        this.query.release();
        break;
      case 3:
        this.query.release();
        break;
      case 4:
        this.query.release();
        break;
      case 6:
        this.query.release();
        break;
      case 7:
        this.query.release();
        break;
      case 10:
        this.query.release();
        break;
      case 11:
        this.query.release();
        break;
      case 8:
        this.query.release();
        break;
      case 9:
        this.query.release();
        break;
      default:
        // Kinds 1, 2, 5, 12, 13, 14 and 15 already called b() at the end of call, so only the
        // superclass finalize runs for them.
        super.finalize();
        break;
    }
  }
}
