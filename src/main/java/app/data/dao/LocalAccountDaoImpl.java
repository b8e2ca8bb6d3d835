/*
 * Room DAO implementation of the categories table (CategoryDao), holding the database together
 * with an InsertAdapter built on it with selector 3.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import com.galtenor.xiaogou.data.db.XiaogouDatabase_Impl;
import com.galtenor.xiaogou.data.model.Category;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class LocalAccountDaoImpl implements CategoryDao {
  public final XiaogouDatabase_Impl database;
  public final InsertAdapter insertAdapter;

  public LocalAccountDaoImpl(XiaogouDatabase_Impl xiaogouDatabase_Impl) {
    this.database = xiaogouDatabase_Impl;
    this.insertAdapter = new InsertAdapter(xiaogouDatabase_Impl, 3);
    new DeleteUpdateAdapter(xiaogouDatabase_Impl, 2);
  }

  @Override
  public Object getCategoryCount(Continuation<? super Integer> continuation) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM categories", 0);
    return CoroutinesRoom.execute(database, false, DBUtil.createCancellationSignal(), new Callable<Integer>() {
      @Override
      public Integer call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object upsertAll(final List<Category> categories, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        database.beginTransaction();
        try {
          insertAdapter.insert((Iterable) categories);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }
}
