/*
 * Room DAO implementation shared by four tables, told apart by kind: 11 collab_ledgers
 * (LedgerDao), 12 collab_settlements (CollabSettlementDao), 13 saving_goals (SavingGoalDao) and
 * 14 transfers (TransferDao). Each instance fills only the adapters and statements of its kind.
 */
package app.listeners;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import app.data.dao.CollabLedgerQuery;
import app.data.dao.CollabLedgerTransaction;
import app.data.dao.CollabSettlementDao;
import app.data.dao.DeleteUpdateAdapter;
import app.data.dao.InsertAdapter;
import app.data.dao.LedgerDao;
import app.data.dao.SavingGoalDao;
import app.data.dao.SavingGoalQuery;
import app.data.dao.SavingGoalWriter;
import app.data.dao.SettlementQuery;
import app.data.dao.SharedStatementTask;
import app.data.dao.StatusUpdateTask;
import app.data.dao.TransferQuery;
import app.data.dao.TransferTask;
import app.data.dao.WriteStatement;

import com.galtenor.xiaogou.data.collab.CollabLedger;
import com.galtenor.xiaogou.data.collab.CollabSettlement;
import com.galtenor.xiaogou.data.db.XiaogouDatabase_Impl;
import com.galtenor.xiaogou.data.model.SavingGoal;
import com.galtenor.xiaogou.data.model.Transfer;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

import dao.TransferDao;

public final class CollabLedgerDao implements LedgerDao, CollabSettlementDao, SavingGoalDao, TransferDao {
  public final int kind;
  public final XiaogouDatabase_Impl database;
  public final InsertAdapter __upsertionAdapterOfCollabLedger;
  public final DeleteUpdateAdapter __deletionAdapterOfCollabLedger;
  public final InsertAdapter insertAdapter;
  public final DeleteUpdateAdapter deleteAdapter;
  public final DeleteUpdateAdapter updateAdapter;
  public final DeleteUpdateAdapter writeAdapter;
  public final WriteStatement statusStatement;
  public final WriteStatement target;
  public final WriteStatement deleteStatement;

  public CollabLedgerDao(XiaogouDatabase_Impl database, int kind) {
    this.kind = kind;
    this.database = database;
    this.__upsertionAdapterOfCollabLedger = kind == 11 ? new InsertAdapter(database, 6) : null;
    this.__deletionAdapterOfCollabLedger = kind == 11 ? new DeleteUpdateAdapter(database, 6) : null;
    this.insertAdapter = kind == 12 ? new InsertAdapter(database, 9) : kind == 13 ? new InsertAdapter(database, 10) : kind == 14 ? new InsertAdapter(database, 13) : null;
    this.deleteAdapter = kind == 13 ? new DeleteUpdateAdapter(database, 8) : null;
    this.updateAdapter = kind == 13 ? new DeleteUpdateAdapter(database, 9) : null;
    this.writeAdapter = kind == 14 ? new DeleteUpdateAdapter(database, 12) : null;
    this.statusStatement = kind == 12 ? new WriteStatement(database, 14) : null;
    this.target = kind == 12 ? new WriteStatement(database, 15) : null;
    this.deleteStatement = kind == 11 ? new WriteStatement(database, 10) : kind == 14 ? new WriteStatement(database, 20) : null;
  }

  private static RoomSQLiteQuery query(String sql, String... args) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, args.length);
    for (int i = 0; i < args.length; i++) {
      _statement.bindString(i + 1, args[i]);
    }
    return _statement;
  }

  private static RoomSQLiteQuery byId(String sql, long id) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 1);
    _statement.bindLong(1, id);
    return _statement;
  }

  private Object read(Callable callable, Continuation continuation) {
    return CoroutinesRoom.execute(database, false, DBUtil.createCancellationSignal(), callable, continuation);
  }

  private Object write(Callable callable, Continuation continuation) {
    return CoroutinesRoom.execute(database, true, callable, continuation);
  }

  private Flow flow(String table, Callable callable) {
    return CoroutinesRoom.createFlow(database, false, new String[] {table}, callable);
  }

  @Override
  public Flow<List<CollabLedger>> observeLedgers() {
    return flow("collab_ledgers", new CollabLedgerQuery(this, query("SELECT * FROM collab_ledgers ORDER BY createdAt DESC"), 0));
  }

  @Override
  public Object getLedger(String id, Continuation<? super CollabLedger> continuation) {
    return read(new CollabLedgerQuery(this, query("SELECT * FROM collab_ledgers WHERE id = ?", id), 1), continuation);
  }

  @Override
  public Flow<CollabLedger> observeLedger(String id) {
    return flow("collab_ledgers", new CollabLedgerQuery(this, query("SELECT * FROM collab_ledgers WHERE id = ?", id), 2));
  }

  @Override
  public Object insertLedger(CollabLedger ledger, Continuation<? super Unit> continuation) {
    return write(new CollabLedgerTransaction(this, ledger, 0), continuation);
  }

  @Override
  public Object updateLedger(CollabLedger ledger, Continuation<? super Unit> continuation) {
    return write(new CollabLedgerTransaction(this, ledger, 1), continuation);
  }

  @Override
  public Object deleteLedger(String id, Continuation<? super Unit> continuation) {
    return write(new SharedStatementTask(database, deleteStatement, id), continuation);
  }

  @Override
  public Object findById(String id, Continuation<? super CollabSettlement> continuation) {
    return read(new SettlementQuery(this, query("SELECT * FROM collab_settlements WHERE id = ?", id), 0), continuation);
  }

  @Override
  public Flow<List<CollabSettlement>> observeSettlements(String ledgerId) {
    return flow("collab_settlements", new SettlementQuery(this, query("SELECT * FROM collab_settlements WHERE ledgerId = ? ORDER BY createdAt DESC", ledgerId), 1));
  }

  @Override
  public Object getSettlements(String ledgerId, String status, Continuation<? super List<CollabSettlement>> continuation) {
    return read(new SettlementQuery(this, query("SELECT * FROM collab_settlements WHERE ledgerId = ? AND status = ? ORDER BY createdAt DESC", ledgerId, status), 2), continuation);
  }

  @Override
  public Object insert(final CollabSettlement settlement, Continuation<? super Unit> continuation) {
    return write(new Callable<Unit>() {
      @Override
      public Unit call() {
        database.beginTransaction();
        try {
          insertAdapter.insert(settlement);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object markRevoked(String id, Continuation<? super Unit> continuation) {
    return write(new StatusUpdateTask(this, id, 0), continuation);
  }

  @Override
  public Object deleteSettlementsByLedger(String ledgerId, Continuation<? super Unit> continuation) {
    return write(new StatusUpdateTask(this, ledgerId, 1), continuation);
  }

  @Override
  public Flow<List<SavingGoal>> observeSavingGoals() {
    return flow("saving_goals", new SavingGoalQuery(this, query("SELECT * FROM saving_goals ORDER BY completedAt > 0, createdAt DESC"), 0));
  }

  @Override
  public Object getById(long id, Continuation<? super SavingGoal> continuation) {
    return read(new SavingGoalQuery(this, byId("SELECT * FROM saving_goals WHERE id = ?", id), 1), continuation);
  }

  @Override
  public Object insert(SavingGoal goal, Continuation<? super Long> continuation) {
    return write(new SavingGoalWriter(this, goal, 0), continuation);
  }

  @Override
  public Object update(SavingGoal goal, Continuation<? super Unit> continuation) {
    return write(new SavingGoalWriter(this, goal, 2), continuation);
  }

  @Override
  public Object delete(SavingGoal goal, Continuation<? super Unit> continuation) {
    return write(new SavingGoalWriter(this, goal, 1), continuation);
  }

  @Override
  public Flow<List<Transfer>> getTransfersForAccount(long accountId, String start, String end) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM transfers WHERE (fromAccountId = ? OR toAccountId = ?) AND date BETWEEN ? AND ? ORDER BY date DESC, createdAt DESC", 4);
    _statement.bindLong(1, accountId);
    _statement.bindLong(2, accountId);
    _statement.bindString(3, start);
    _statement.bindString(4, end);
    return flow("transfers", new TransferQuery(this, _statement, 0));
  }

  @Override
  public Object getTransferOnce(long id, Continuation<? super Transfer> continuation) {
    return read(new TransferQuery(this, byId("SELECT * FROM transfers WHERE id = ?", id), 1), continuation);
  }

  @Override
  public Object insert(Transfer transfer, Continuation<? super Long> continuation) {
    return write(new TransferTask(this, transfer, 0), continuation);
  }

  @Override
  public Object delete(Transfer transfer, Continuation<? super Unit> continuation) {
    return write(new TransferTask(this, transfer, 1), continuation);
  }

  @Override
  public Object deleteAll(Continuation<? super Unit> continuation) {
    return write(new SharedStatementTask(database, deleteStatement), continuation);
  }
}
