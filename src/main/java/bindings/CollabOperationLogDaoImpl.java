/*
 * Room DAO implementation of the collab_operation_logs table (dao.CollabOperationLogDao).
 */
package bindings;

import android.database.Cursor;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import app.data.dao.InsertAdapter;
import app.data.dao.SharedStatementTask;
import app.data.dao.WriteStatement;

import com.google.android.gms.internal.mlkit_vision_common.A3;
import com.galtenor.xiaogou.data.collab.CollabOperationLog;
import com.galtenor.xiaogou.data.db.XiaogouDatabase_Impl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

import dao.CollabOperationLogDao;

public final class CollabOperationLogDaoImpl implements CollabOperationLogDao {
  public final XiaogouDatabase_Impl database;
  public final InsertAdapter insertAdapter;
  public final WriteStatement clearStatement;

  public CollabOperationLogDaoImpl(XiaogouDatabase_Impl database) {
    this.database = database;
    this.insertAdapter = new InsertAdapter(database, 8);
    this.clearStatement = new WriteStatement(database, 13);
  }

  @Override
  public Flow<List<CollabOperationLog>> observeOperationLogs(String ledgerId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM collab_operation_logs WHERE ledgerId = ? ORDER BY createdAt DESC", 1);
    _statement.bindString(1, ledgerId);
    return CoroutinesRoom.createFlow(database, false, new String[] {"collab_operation_logs"}, new Callable<List<CollabOperationLog>>() {
      @Override
      public List<CollabOperationLog> call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _idIndex = A3.a(_cursor, "id");
          final int _ledgerIdIndex = A3.a(_cursor, "ledgerId");
          final int _userIdIndex = A3.a(_cursor, "userId");
          final int _userNameIndex = A3.a(_cursor, "userName");
          final int _actionIndex = A3.a(_cursor, "action");
          final int _detailIndex = A3.a(_cursor, "detail");
          final int _createdAtIndex = A3.a(_cursor, "createdAt");
          final List<CollabOperationLog> _result = new ArrayList<>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(new CollabOperationLog(_cursor.getString(_idIndex), _cursor.getString(_ledgerIdIndex), _cursor.getString(_userIdIndex), _cursor.getString(_userNameIndex), _cursor.getString(_actionIndex), _cursor.getString(_detailIndex), _cursor.getLong(_createdAtIndex)));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object insertOperationLog(final CollabOperationLog log, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        database.beginTransaction();
        try {
          insertAdapter.insert(log);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteForLedger(String ledgerId, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new SharedStatementTask(database, clearStatement, ledgerId), continuation);
  }
}
