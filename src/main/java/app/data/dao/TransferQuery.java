/*
 * Reads Transfer rows from the holder's database with the supplied query. Kind 0 produces a list
 * of all rows, and any other kind produces the first row alone, or null when there is none. Both
 * branches find the eight columns by name before reading and close the cursor in finally. The
 * query's b() runs at the end of call only in the single-row branch, and from finalize for kind 0.
 */
package app.data.dao;

import android.database.Cursor;

import com.google.android.gms.internal.mlkit_vision_common.A3;
import com.google.android.gms.internal.mlkit_vision_common.B3;
import com.galtenor.xiaogou.data.db.XiaogouDatabase_Impl;
import com.galtenor.xiaogou.data.model.Transfer;

import java.util.concurrent.Callable;

import androidx.room.RoomSQLiteQuery;
import app.listeners.CollabLedgerDao;

/** Runs a {@link Transfer} query selected by {@link #kind} and maps the cursor's rows. */
public final class TransferQuery implements Callable {
  /** Selects which query {@link #call()} runs. */
  public final int kind;

  public final CollabLedgerDao holder;

  public final RoomSQLiteQuery query;

  public TransferQuery(CollabLedgerDao holder, RoomSQLiteQuery query, int kind) {
    this.kind = kind;
    this.holder = holder;
    this.query = query;
  }

  @Override
  public final Object call() {
    switch (this.kind) {
      case 0:
        {
          final Cursor c = B3.a((XiaogouDatabase_Impl) this.holder.database, this.query);
          try {
            // Indexes come from A3.a with each column name, computed once before the loop so rows
            // are read by index.
            final int idIdx = A3.a(c, "id");
            final int fromAccountIdIdx = A3.a(c, "fromAccountId");
            final int toAccountIdIdx = A3.a(c, "toAccountId");
            final int amountIdx = A3.a(c, "amount");
            final int feeIdx = A3.a(c, "fee");
            final int dateIdx = A3.a(c, "date");
            final int noteIdx = A3.a(c, "note");
            final int createdAtIdx = A3.a(c, "createdAt");
            // Presized from the cursor's row count. No rows gives an empty list rather than null.
            final java.util.ArrayList<Transfer> _result = new java.util.ArrayList<Transfer>(c.getCount());
            while (c.moveToNext()) {
              final Transfer _item;
              final long _tmpId;
              _tmpId = c.getLong(idIdx);
              final long _tmpFromAccountId;
              _tmpFromAccountId = c.getLong(fromAccountIdIdx);
              final long _tmpToAccountId;
              _tmpToAccountId = c.getLong(toAccountIdIdx);
              final double _tmpAmount;
              _tmpAmount = c.getDouble(amountIdx);
              final double _tmpFee;
              // Amount and fee are read into separate fields, and nothing here combines them, so
              // any total that includes the fee is left to callers.
              _tmpFee = c.getDouble(feeIdx);
              final String _tmpDate;
              _tmpDate = c.getString(dateIdx);
              final String _tmpNote;
              _tmpNote = c.getString(noteIdx);
              final long _tmpCreatedAt;
              _tmpCreatedAt = c.getLong(createdAtIdx);
              // The order id, from, to, amount, fee, date, note, createdAt must track Transfer's
              // constructor. From and to are both longs, so swapping them would not be caught by
              // the compiler.
              _item = new Transfer(_tmpId,_tmpFromAccountId,_tmpToAccountId,_tmpAmount,_tmpFee,_tmpDate,_tmpNote,_tmpCreatedAt);
              _result.add(_item);
            }
            return _result;
          } finally {
            // This branch closes the cursor but does not call b(); that happens in finalize for
            // kind 0.
            c.close();
          }
        }
      default:
        {
          final Cursor c = B3.a((XiaogouDatabase_Impl) this.holder.database, this.query);
          try {
            final int idIdx = A3.a(c, "id");
            final int fromAccountIdIdx = A3.a(c, "fromAccountId");
            final int toAccountIdIdx = A3.a(c, "toAccountId");
            final int amountIdx = A3.a(c, "amount");
            final int feeIdx = A3.a(c, "fee");
            final int dateIdx = A3.a(c, "date");
            final int noteIdx = A3.a(c, "note");
            final int createdAtIdx = A3.a(c, "createdAt");
            final Transfer _result;
            // Only the first row is mapped. An empty cursor gives null rather than an exception,
            // and any additional rows are ignored.
            if (c.moveToFirst()) {
              final long _tmpId;
              _tmpId = c.getLong(idIdx);
              final long _tmpFromAccountId;
              _tmpFromAccountId = c.getLong(fromAccountIdIdx);
              final long _tmpToAccountId;
              _tmpToAccountId = c.getLong(toAccountIdIdx);
              final double _tmpAmount;
              _tmpAmount = c.getDouble(amountIdx);
              final double _tmpFee;
              _tmpFee = c.getDouble(feeIdx);
              final String _tmpDate;
              _tmpDate = c.getString(dateIdx);
              final String _tmpNote;
              _tmpNote = c.getString(noteIdx);
              final long _tmpCreatedAt;
              _tmpCreatedAt = c.getLong(createdAtIdx);
              // Uses the same eight-argument order as the list branch, so both must change
              // together if Transfer's constructor changes.
              _result = new Transfer(_tmpId,_tmpFromAccountId,_tmpToAccountId,_tmpAmount,_tmpFee,_tmpDate,_tmpNote,_tmpCreatedAt);
            } else {
              _result = null;
            }
            return _result;
          } finally {
            c.close();
            // Runs after close and only in this branch, which is why finalize skips b() for every
            // kind except 0.
            query.release();
          }
        }
    }
  }

  /** Releases the query for the kind whose {@link #call()} does not release it. */
  @Override
  public void finalize() throws Throwable {
    // Mirrors call: kind 0 never calls b() inside call, so it happens here. Every other kind
    // already called it at the end of call, so only the superclass finalize runs.
    switch (this.kind) {
      case 0:
        this.query.release();
        break;
      default:
        super.finalize();
        break;
    }
  }
}
