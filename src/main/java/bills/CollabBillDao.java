/*
 * Room DAO implementation of the collab_bills table (app.data.dao.BillDao): reads through
 * CollabBillLoader kinds, writes through CollabBillTransaction and SingleStringUpdateTask.
 */
package bills;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import app.data.dao.BillDao;
import app.data.dao.CollabBillLoader;
import app.data.dao.CollabBillTransaction;
import app.data.dao.DeleteUpdateAdapter;
import app.data.dao.InsertAdapter;
import app.data.dao.SingleStringUpdateTask;
import app.data.dao.WriteStatement;

import com.galtenor.xiaogou.data.collab.CollabBill;
import com.galtenor.xiaogou.data.db.XiaogouDatabase_Impl;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

public final class CollabBillDao implements BillDao {
  private static final String[] TABLES = {"collab_bills"};

  public final XiaogouDatabase_Impl database;
  public final InsertAdapter __upsertionAdapterOfCollabBill;
  public final DeleteUpdateAdapter __deletionAdapterOfCollabBill;
  public final WriteStatement deleteStatement;
  public final WriteStatement updateStatement;
  public final WriteStatement clearStatement;

  public CollabBillDao(XiaogouDatabase_Impl database) {
    this.database = database;
    this.__upsertionAdapterOfCollabBill = new InsertAdapter(database, 4);
    this.__deletionAdapterOfCollabBill = new DeleteUpdateAdapter(database, 3);
    this.deleteStatement = new WriteStatement(database, 6);
    this.updateStatement = new WriteStatement(database, 8);
    this.clearStatement = new WriteStatement(database, 7);
  }

  private static RoomSQLiteQuery query(String sql, String... args) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, args.length);
    for (int i = 0; i < args.length; i++) {
      _statement.bindString(i + 1, args[i]);
    }
    return _statement;
  }

  private Object read(RoomSQLiteQuery query, int kind, Continuation continuation) {
    return CoroutinesRoom.execute(database, false, DBUtil.createCancellationSignal(), new CollabBillLoader(this, query, kind), continuation);
  }

  private Object write(Callable callable, Continuation continuation) {
    return CoroutinesRoom.execute(database, true, callable, continuation);
  }

  @Override
  public Object getBillsByLedger(String ledgerId, Continuation<? super List<CollabBill>> continuation) {
    return read(query("SELECT * FROM collab_bills WHERE ledgerId = ? AND deleted = 0 ORDER BY date DESC, createdAt DESC", ledgerId), 0, continuation);
  }

  @Override
  public Flow<List<CollabBill>> observeBillsInRange(String ledgerId, String start, String end) {
    return CoroutinesRoom.createFlow(database, false, TABLES, new CollabBillLoader(this, query("SELECT * FROM collab_bills WHERE ledgerId = ? AND deleted = 0 AND date BETWEEN ? AND ? ORDER BY date DESC, createdAt DESC", ledgerId, start, end), 1));
  }

  @Override
  public Object getBill(String id, Continuation<? super CollabBill> continuation) {
    return read(query("SELECT * FROM collab_bills WHERE id = ?", id), 3, continuation);
  }

  @Override
  public Flow<CollabBill> observeBill(String id) {
    return CoroutinesRoom.createFlow(database, false, TABLES, new CollabBillLoader(this, query("SELECT * FROM collab_bills WHERE id = ?", id), 4));
  }

  @Override
  public Object countPendingSync(String ledgerId, Continuation<? super Integer> continuation) {
    return read(query("SELECT COUNT(*) FROM collab_bills WHERE ledgerId = ? AND pendingSync = 1", ledgerId), 5, continuation);
  }

  @Override
  public Object pendingBills(String ledgerId, Continuation<? super List<CollabBill>> continuation) {
    return read(query("SELECT * FROM collab_bills WHERE ledgerId = ? AND pendingSync = 1 ORDER BY updatedAt ASC", ledgerId), 7, continuation);
  }

  @Override
  public Object countBillsByCreator(String ledgerId, String userId, Continuation<? super Integer> continuation) {
    return read(query("SELECT COUNT(*) FROM collab_bills WHERE ledgerId = ? AND createdBy = ? AND deleted = 0", ledgerId, userId), 8, continuation);
  }

  @Override
  public Object insertBill(CollabBill bill, Continuation<? super Unit> continuation) {
    return write(new CollabBillTransaction(this, bill, 0), continuation);
  }

  @Override
  public Object updateBill(CollabBill bill, Continuation<? super Unit> continuation) {
    return write(new CollabBillTransaction(this, bill, 1), continuation);
  }

  @Override
  public Object deleteById(String id, Continuation<? super Unit> continuation) {
    return write(new SingleStringUpdateTask(this, id, 0), continuation);
  }

  @Override
  public Object markNotPending(String id, Continuation<? super Unit> continuation) {
    return write(new SingleStringUpdateTask(this, id, 1), continuation);
  }

  @Override
  public Object deleteBillsByLedger(String ledgerId, Continuation<? super Unit> continuation) {
    return write(new SingleStringUpdateTask(this, ledgerId, 2), continuation);
  }
}
