/*
 * Room DAO implementation of the local_accounts table (dao.AuthDao): reads through
 * LocalAccountLoader, inserts replace a row with the same id.
 */
package com.galtenor.xiaogou;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import app.data.dao.InsertAdapter;
import app.data.dao.LocalAccountLoader;
import app.data.dao.SharedStatementTask;
import app.data.dao.WriteStatement;

import com.galtenor.xiaogou.data.db.XiaogouDatabase_Impl;
import com.galtenor.xiaogou.data.model.LocalAccount;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import dao.AuthDao;

public final class AuthDaoImpl implements AuthDao {
  public final XiaogouDatabase_Impl database;
  public final InsertAdapter insertAdapter;
  public final WriteStatement cloudUserIdStatement;

  public AuthDaoImpl(XiaogouDatabase_Impl database) {
    this.database = database;
    this.insertAdapter = new InsertAdapter(database, 1);
    this.cloudUserIdStatement = new WriteStatement(database, 5);
  }

  @Override
  public Object getAll(Continuation<? super List<LocalAccount>> continuation) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM local_accounts ORDER BY createdAt ASC", 0);
    return CoroutinesRoom.execute(database, false, DBUtil.createCancellationSignal(), new LocalAccountLoader(this, _statement, 1), continuation);
  }

  @Override
  public Object findByAccount(String account, Continuation<? super LocalAccount> continuation) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM local_accounts WHERE account = ? LIMIT 1", 1);
    _statement.bindString(1, account);
    return CoroutinesRoom.execute(database, false, DBUtil.createCancellationSignal(), new LocalAccountLoader(this, _statement, 0), continuation);
  }

  @Override
  public Object insert(final LocalAccount account, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        database.beginTransaction();
        try {
          insertAdapter.insert(account);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object updateCloudUserId(String cloudUserId, String account, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new SharedStatementTask(database, cloudUserIdStatement, cloudUserId, account), continuation);
  }
}
