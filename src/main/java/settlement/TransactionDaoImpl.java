/*
 * Room DAO implementation of the transactions table (dao.TransactionDao), in the shape Room's
 * processor generates: reads go through TransactionQuery kinds, writes through TransactionWriter,
 * RowDeleter and StringPairExecutor over the shared adapters and statements held here.
 */
package settlement;

import android.database.Cursor;
import androidx.paging.PagingSource;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import app.data.dao.BillPagingSource;
import app.data.dao.DeleteUpdateAdapter;
import app.data.dao.InsertAdapter;
import app.data.dao.RowDeleter;
import app.data.dao.SharedStatementTask;
import app.data.dao.StringPairExecutor;
import app.data.dao.TransactionQuery;
import app.data.dao.TransactionWriter;
import app.data.dao.TypeAmount;
import app.data.dao.WriteStatement;

import com.galtenor.xiaogou.data.db.XiaogouDatabase_Impl;
import com.galtenor.xiaogou.data.model.Transaction;
import com.galtenor.xiaogou.data.repository.DailyTotal;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

import dao.TransactionDao;

public final class TransactionDaoImpl implements TransactionDao {
  private static final String[] TABLES = {"transactions"};

  public final XiaogouDatabase_Impl database;
  public final InsertAdapter insertAdapter;
  public final DeleteUpdateAdapter deleteAdapter;
  public final DeleteUpdateAdapter updateAdapter;
  public final WriteStatement idStatement;
  public final WriteStatement statement;
  public final WriteStatement clearStatement;

  public TransactionDaoImpl(XiaogouDatabase_Impl database) {
    this.database = database;
    this.insertAdapter = new InsertAdapter(database, 12);
    this.deleteAdapter = new DeleteUpdateAdapter(database, 10);
    this.updateAdapter = new DeleteUpdateAdapter(database, 11);
    this.idStatement = new WriteStatement(database, 17);
    this.statement = new WriteStatement(database, 18);
    this.clearStatement = new WriteStatement(database, 19);
  }

  private Flow flow(RoomSQLiteQuery query, int kind) {
    return CoroutinesRoom.createFlow(database, false, TABLES, new TransactionQuery(this, query, kind));
  }

  private Object read(RoomSQLiteQuery query, int kind, Continuation continuation) {
    return CoroutinesRoom.execute(database, false, DBUtil.createCancellationSignal(), new TransactionQuery(this, query, kind), continuation);
  }

  private static RoomSQLiteQuery query(String sql, String... args) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, args.length);
    for (int i = 0; i < args.length; i++) {
      _statement.bindString(i + 1, args[i]);
    }
    return _statement;
  }

  @Override
  public Flow<List<Transaction>> observeAll() {
    return flow(query("SELECT * FROM transactions ORDER BY date DESC, createdAt DESC"), 0);
  }

  @Override
  public Object getAll(Continuation<? super List<Transaction>> continuation) {
    return read(query("SELECT * FROM transactions ORDER BY date DESC, createdAt DESC"), 1, continuation);
  }

  @Override
  public Object count(Continuation<? super Integer> continuation) {
    return read(query("SELECT COUNT(*) FROM transactions"), 2, continuation);
  }

  @Override
  public Flow<List<Transaction>> getTransactionsForAccount(long accountId, String start, String end) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM transactions WHERE accountId = ? AND date BETWEEN ? AND ? ORDER BY date DESC, createdAt DESC", 3);
    _statement.bindLong(1, accountId);
    _statement.bindString(2, start);
    _statement.bindString(3, end);
    return flow(_statement, 3);
  }

  @Override
  public Flow<List<Transaction>> getTransactionsBetweenWithMult(String start, String end) {
    return flow(query("SELECT * FROM transactions WHERE date BETWEEN ? AND ? ORDER BY date DESC, createdAt DESC", start, end), 4);
  }

  @Override
  public Flow<List<TypeAmount>> getTypeAmounts(String start, String end, long accountId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT type, SUM(amount), COUNT(*), SUM(amount) FROM transactions WHERE date BETWEEN ? AND ? AND (? = 0 OR accountId = ?) GROUP BY type", 4);
    _statement.bindString(1, start);
    _statement.bindString(2, end);
    _statement.bindLong(3, accountId);
    _statement.bindLong(4, accountId);
    return flow(_statement, 6);
  }

  @Override
  public Flow<List<DailyTotal>> observeDailySummaries(String start, String end, long accountId, int hasCategories, List<String> categories) {
    final StringBuilder _sql = new StringBuilder("SELECT date, COALESCE(SUM(CASE WHEN type = 'income' THEN amount ELSE 0 END), 0), COALESCE(SUM(CASE WHEN type = 'expense' THEN amount ELSE 0 END), 0) FROM transactions WHERE date BETWEEN ? AND ? AND (? = 0 OR accountId = ?) AND (? = 0 OR category IN (");
    StringUtil.appendPlaceholders(_sql, categories.size());
    _sql.append(")) GROUP BY date ORDER BY date");
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql.toString(), 5 + categories.size());
    _statement.bindString(1, start);
    _statement.bindString(2, end);
    _statement.bindLong(3, accountId);
    _statement.bindLong(4, accountId);
    _statement.bindLong(5, hasCategories);
    int _argIndex = 6;
    for (String _item : categories) {
      _statement.bindString(_argIndex++, _item);
    }
    return CoroutinesRoom.createFlow(database, false, TABLES, new Callable<List<DailyTotal>>() {
      @Override
      public List<DailyTotal> call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final List<DailyTotal> _result = new ArrayList<>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(new DailyTotal(_cursor.getString(0), _cursor.getDouble(1), _cursor.getDouble(2)));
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
  public Flow<Transaction> getTransactionById(long id) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM transactions WHERE id = ?", 1);
    _statement.bindLong(1, id);
    return flow(_statement, 11);
  }

  @Override
  public Object getById(long id, Continuation<? super Transaction> continuation) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM transactions WHERE id = ?", 1);
    _statement.bindLong(1, id);
    return read(_statement, 12, continuation);
  }

  @Override
  public Object getRecentNotes(String category, String type, Continuation<? super List<String>> continuation) {
    return read(query("SELECT note FROM transactions WHERE category = ? AND type = ? AND note != '' GROUP BY note ORDER BY MAX(createdAt) DESC LIMIT 10", category, type), 13, continuation);
  }

  @Override
  public Object getRecentSubCategories(String category, String type, Continuation<? super List<String>> continuation) {
    return read(query("SELECT subCategory FROM transactions WHERE category = ? AND type = ? AND subCategory != '' GROUP BY subCategory ORDER BY MAX(createdAt) DESC LIMIT 10", category, type), 14, continuation);
  }

  @Override
  public Object getFrequentAmounts(String type, Continuation<? super List<Double>> continuation) {
    return read(query("SELECT amount FROM transactions WHERE type = ? GROUP BY amount ORDER BY COUNT(*) DESC, MAX(createdAt) DESC LIMIT 6", type), 15, continuation);
  }

  @Override
  public Flow<Double> observeNetBetween(String start, String end) {
    return flow(query("SELECT COALESCE(SUM(CASE WHEN type = 'income' THEN amount ELSE -amount END), 0) FROM transactions WHERE date BETWEEN ? AND ?", start, end), 16);
  }

  @Override
  public Flow<List<String>> observeBillDates(String from, String to) {
    final RoomSQLiteQuery _statement = query("SELECT DISTINCT substr(date, 1, 10) FROM transactions WHERE date BETWEEN ? AND ? ORDER BY 1", from, to);
    return CoroutinesRoom.createFlow(database, false, TABLES, new Callable<List<String>>() {
      @Override
      public List<String> call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final List<String> _result = new ArrayList<>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(_cursor.getString(0));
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

  /**
   * Paged records between from and to; each null filter is skipped. Personal records have no
   * creator, so a creator filter matches none. order 1 sorts by amount descending, 2 ascending,
   * anything else by date, newest first.
   */
  @Override
  public PagingSource<Integer, Transaction> search(String keyword, String category, String type, String from, String to, List<String> accountNames, String remarkContains, String creatorId, int order) {
    final StringBuilder _sql = new StringBuilder("SELECT * FROM transactions WHERE date BETWEEN ? AND ? AND (? IS NULL OR note LIKE '%' || ? || '%' OR category LIKE '%' || ? || '%') AND (? IS NULL OR category = ?) AND (? IS NULL OR type = ?) AND (? IS NULL OR note LIKE '%' || ? || '%') AND ? IS NULL AND (? = 0 OR accountId IN (SELECT id FROM accounts WHERE name IN (");
    final int _names = accountNames == null ? 0 : accountNames.size();
    StringUtil.appendPlaceholders(_sql, _names);
    _sql.append("))) ORDER BY CASE WHEN ? = 1 THEN amount END DESC, CASE WHEN ? = 2 THEN amount END ASC, date DESC, createdAt DESC");
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql.toString(), 15 + _names);
    final String[] _args = {from, to, keyword, keyword, keyword, category, category, type, type, remarkContains, remarkContains, creatorId};
    for (int i = 0; i < _args.length; i++) {
      if (_args[i] == null) {
        _statement.bindNull(i + 1);
      } else {
        _statement.bindString(i + 1, _args[i]);
      }
    }
    _statement.bindLong(13, accountNames == null ? 0 : 1);
    int _argIndex = 14;
    for (int i = 0; i < _names; i++) {
      _statement.bindString(_argIndex++, accountNames.get(i));
    }
    _statement.bindLong(_argIndex++, order);
    _statement.bindLong(_argIndex, order);
    return new BillPagingSource(_statement, database, TABLES, 1);
  }

  @Override
  public Object insert(Transaction transaction, Continuation<? super Long> continuation) {
    return CoroutinesRoom.execute(database, true, new TransactionWriter(this, transaction, 1), continuation);
  }

  @Override
  public Object update(Transaction transaction, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new TransactionWriter(this, transaction, 0), continuation);
  }

  @Override
  public Object delete(Transaction transaction, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new TransactionWriter(this, transaction, 2), continuation);
  }

  @Override
  public Object deleteById(long id, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new RowDeleter(this, id), continuation);
  }

  @Override
  public Object renameCategory(String newName, String oldName, Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(database, true, new StringPairExecutor(this, newName, oldName, 1), continuation);
  }

  @Override
  public Object deleteAll(Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new SharedStatementTask(database, clearStatement), continuation);
  }
}
