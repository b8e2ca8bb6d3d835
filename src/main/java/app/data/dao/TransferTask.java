/*
 * Runs one write of a single Transfer inside a database transaction, chosen by mode: either an
 * insert that returns the new row id as a Long, or a pass to the write adapter that returns Unit.
 * The database and both adapters come from the shared CollabLedgerDao, and each call opens and
 * closes its own transaction.
 */
package app.data.dao;

import androidx.room.RoomDatabase;

import com.galtenor.xiaogou.data.db.XiaogouDatabase_Impl;
import com.galtenor.xiaogou.data.model.Transfer;

import java.util.concurrent.Callable;

import kotlin.Unit;
import app.listeners.CollabLedgerDao;

public final class TransferTask implements Callable<Object> {
  /** 0 inserts the transfer, any other value hands it to the write adapter. */
  public final int mode;
  public final CollabLedgerDao dao;
  public final Transfer $transfer;

  public TransferTask(CollabLedgerDao dao, Transfer transfer, int mode) {
    this.mode = mode;
    this.dao = dao;
    this.$transfer = transfer;
  }

  @Override
  public Object call() {
    switch (mode) {
      case 0: {
        RoomDatabase database = (XiaogouDatabase_Impl) dao.database;
        database.beginTransaction();
        try {
          // If the insert throws, setTransactionSuccessful is skipped, so endTransaction in
          // finally rolls the insert back and the exception reaches the caller.
          Long valueOf = ((InsertAdapter) dao.insertAdapter).insertAndReturnId($transfer);
          database.setTransactionSuccessful();
          return valueOf;
        } finally {
          database.endTransaction();
        }
      }
      default: {
        RoomDatabase database = (XiaogouDatabase_Impl) dao.database;
        database.beginTransaction();
        try {
          ((DeleteUpdateAdapter) dao.writeAdapter).handle($transfer);
          database.setTransactionSuccessful();
        } finally {
          database.endTransaction();
        }
        return Unit.INSTANCE;
      }
    }
  }
}
