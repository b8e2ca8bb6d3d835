/*
 * Room DAO implementation of the accounts table (app.data.dao.AccountDao): reads through
 * AccountQueryTask kinds, writes through AccountTask, BindDoubleLongTask, BindIntLongTask and
 * SqlStatementTask over the adapters and statements held in these fields.
 */
package app.data.dao;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import app.data.dao.AccountDao;
import app.data.dao.AccountQueryTask;
import app.data.dao.AccountTask;
import app.data.dao.BindDoubleLongTask;
import app.data.dao.BindIntLongTask;
import app.data.dao.DeleteUpdateAdapter;
import app.data.dao.InsertAdapter;
import app.data.dao.SqlStatementTask;
import app.data.dao.WriteStatement;

import com.galtenor.xiaogou.data.db.XiaogouDatabase_Impl;
import com.galtenor.xiaogou.data.model.Account;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

public final class AccountDaoImpl implements AccountDao {
  private static final String[] TABLES = {"accounts"};

  public final XiaogouDatabase_Impl a;
  public final InsertAdapter b;
  public final DeleteUpdateAdapter c;
  public final DeleteUpdateAdapter d;
  public final WriteStatement e;
  public final WriteStatement f;
  public final WriteStatement g_2;
  public final WriteStatement h;

  public AccountDaoImpl(XiaogouDatabase_Impl database) {
    this.a = database;
    this.b = new InsertAdapter(database, 0);
    this.c = new DeleteUpdateAdapter(database, 1);
    this.d = new DeleteUpdateAdapter(database, 0);
    this.e = new WriteStatement(database, 0);
    this.f = new WriteStatement(database, 2);
    this.g_2 = new WriteStatement(database, 3);
    this.h = new WriteStatement(database, 4);
  }

  private Object read(String sql, int mode, Continuation continuation) {
    return CoroutinesRoom.execute(a, false, DBUtil.createCancellationSignal(), new AccountQueryTask(this, RoomSQLiteQuery.acquire(sql, 0), mode), continuation);
  }

  private Object write(Callable callable, Continuation continuation) {
    return CoroutinesRoom.execute(a, true, callable, continuation);
  }

  private Flow flow(Callable callable) {
    return CoroutinesRoom.createFlow(a, false, TABLES, callable);
  }

  @Override
  public Flow<List<Account>> observeActiveAccounts() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM accounts WHERE archived = 0 ORDER BY sortIndex ASC, id ASC", 0);
    return flow(new AccountQueryTask(this, _statement, 0));
  }

  @Override
  public Object getAccounts(Continuation<? super List<Account>> continuation) {
    return read("SELECT * FROM accounts ORDER BY sortIndex ASC, id ASC", 1, continuation);
  }

  @Override
  public Object count(Continuation<? super Integer> continuation) {
    return read("SELECT COUNT(*) FROM accounts WHERE archived = 0", 2, continuation);
  }

  @Override
  public Flow<Account> observeById(long id) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM accounts WHERE id = ?", 1);
    _statement.bindLong(1, id);
    return flow(new AccountQueryTask(this, _statement, 3));
  }

  @Override
  public Object nextSortIndex(Continuation<? super Integer> continuation) {
    return read("SELECT COALESCE(MAX(sortIndex), -1) + 1 FROM accounts", 4, continuation);
  }

  @Override
  public Object insert(Account account, Continuation<? super Long> continuation) {
    return write(new AccountTask(this, account, 0), continuation);
  }

  @Override
  public Object update(Account account, Continuation<? super Unit> continuation) {
    return write(new AccountTask(this, account, 1), continuation);
  }

  @Override
  public Object delete(Account account, Continuation<? super Unit> continuation) {
    return write(new AccountTask(this, account, 2), continuation);
  }

  @Override
  public Object adjustBalance(long accountId, double delta, Continuation<? super Unit> continuation) {
    return write(new BindDoubleLongTask(this, delta, accountId), continuation);
  }

  @Override
  public Object updateSortIndex(int sortIndex, long id, Continuation<? super Unit> continuation) {
    return write(new BindIntLongTask(this, sortIndex, id), continuation);
  }

  @Override
  public Object deleteAll(Continuation<? super Unit> continuation) {
    return write(new SqlStatementTask(this, 0), continuation);
  }

  @Override
  public Object resetBalances(Continuation<? super Unit> continuation) {
    return write(new SqlStatementTask(this, 1), continuation);
  }
}
