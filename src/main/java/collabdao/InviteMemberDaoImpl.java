/*
 * Room DAO implementation shared by two tables, told apart by kind: 5 collab_members
 * (CollabMemberDao) and 4 collab_invites (CollabInviteDao). Each instance fills only the adapters
 * and statements of its kind.
 */
package collabdao;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import app.data.dao.CollabInviteQuery;
import app.data.dao.CollabInviteTransaction;
import app.data.dao.CollabMemberQuery;
import app.data.dao.CollabMemberWriter;
import app.data.dao.DeleteUpdateAdapter;
import app.data.dao.InsertAdapter;
import app.data.dao.SharedStatementTask;
import app.data.dao.StringPairExecutor;
import app.data.dao.WriteStatement;

import com.galtenor.xiaogou.data.collab.CollabInvite;
import com.galtenor.xiaogou.data.collab.CollabMember;
import com.galtenor.xiaogou.data.db.XiaogouDatabase_Impl;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

import dao.CollabInviteDao;
import dao.CollabMemberDao;

public final class InviteMemberDaoImpl implements CollabMemberDao, CollabInviteDao {
  public final int kind;
  public final XiaogouDatabase_Impl database;
  public final InsertAdapter insertAdapter;
  public final DeleteUpdateAdapter changeAdapter;
  public final WriteStatement statement;
  public final InsertAdapter memberInserter;
  public final DeleteUpdateAdapter suggestion;
  public final DeleteUpdateAdapter suggestion2;
  public final WriteStatement clearStatement;

  public InviteMemberDaoImpl(XiaogouDatabase_Impl database, int kind) {
    this.kind = kind;
    this.database = database;
    this.insertAdapter = kind == 5 ? new InsertAdapter(database, 7) : null;
    this.changeAdapter = kind == 5 ? new DeleteUpdateAdapter(database, 7) : null;
    this.statement = kind == 5 ? new WriteStatement(database, 11) : null;
    this.memberInserter = kind == 4 ? new InsertAdapter(database, 5) : null;
    this.suggestion = kind == 4 ? new DeleteUpdateAdapter(database, 4) : null;
    this.suggestion2 = kind == 4 ? new DeleteUpdateAdapter(database, 5) : null;
    this.clearStatement = new WriteStatement(database, kind == 5 ? 12 : 9);
  }

  private static RoomSQLiteQuery query(String sql, String... args) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, args.length);
    for (int i = 0; i < args.length; i++) {
      _statement.bindString(i + 1, args[i]);
    }
    return _statement;
  }

  private Object read(Callable callable, Continuation continuation) {
    return CoroutinesRoom.execute(database, false, DBUtil.createCancellationSignal(), callable, continuation);
  }

  private Object write(Callable callable, Continuation continuation) {
    return CoroutinesRoom.execute(database, true, callable, continuation);
  }

  @Override
  public Object getMembers(String ledgerId, Continuation<? super List<CollabMember>> continuation) {
    return read(new CollabMemberQuery(this, query("SELECT * FROM collab_members WHERE ledgerId = ? ORDER BY joinedAt ASC", ledgerId), 0), continuation);
  }

  @Override
  public Object getAllMembers(Continuation<? super List<CollabMember>> continuation) {
    return read(new CollabMemberQuery(this, query("SELECT * FROM collab_members ORDER BY joinedAt ASC"), 1), continuation);
  }

  @Override
  public Object getMember(String ledgerId, String userId, Continuation<? super CollabMember> continuation) {
    return read(new CollabMemberQuery(this, query("SELECT * FROM collab_members WHERE ledgerId = ? AND userId = ?", ledgerId, userId), 2), continuation);
  }

  @Override
  public Flow<List<CollabMember>> observeMembers(String ledgerId) {
    return CoroutinesRoom.createFlow(database, false, new String[] {"collab_members"}, new CollabMemberQuery(this, query("SELECT * FROM collab_members WHERE ledgerId = ? ORDER BY joinedAt ASC", ledgerId), 3));
  }

  @Override
  public Object insertMember(CollabMember member, Continuation<? super Unit> continuation) {
    return write(new CollabMemberWriter(this, member, 0), continuation);
  }

  @Override
  public Object updateMember(CollabMember member, Continuation<? super Unit> continuation) {
    return write(new CollabMemberWriter(this, member, 1), continuation);
  }

  @Override
  public Object deleteMember(String ledgerId, String userId, Continuation<? super Unit> continuation) {
    return write(new StringPairExecutor(this, ledgerId, userId, 0), continuation);
  }

  @Override
  public Object deleteMembersByLedger(String ledgerId, Continuation<? super Unit> continuation) {
    return write(new SharedStatementTask(database, clearStatement, ledgerId), continuation);
  }

  @Override
  public Object getInvites(String ledgerId, Continuation<? super List<CollabInvite>> continuation) {
    return read(new CollabInviteQuery(this, query("SELECT * FROM collab_invites WHERE ledgerId = ? ORDER BY createdAt DESC", ledgerId), 0), continuation);
  }

  @Override
  public Object getInvite(String code, Continuation<? super CollabInvite> continuation) {
    return read(new CollabInviteQuery(this, query("SELECT * FROM collab_invites WHERE code = ?", code), 1), continuation);
  }

  @Override
  public Object insertInvite(CollabInvite invite, Continuation<? super Unit> continuation) {
    return write(new CollabInviteTransaction(this, invite, 0), continuation);
  }

  @Override
  public Object updateInvite(CollabInvite invite, Continuation<? super Unit> continuation) {
    return write(new CollabInviteTransaction(this, invite, 2), continuation);
  }

  @Override
  public Object deleteInvite(CollabInvite invite, Continuation<? super Unit> continuation) {
    return write(new CollabInviteTransaction(this, invite, 1), continuation);
  }

  @Override
  public Object deleteInvitesForLedger(String ledgerId, Continuation<? super Unit> continuation) {
    return write(new SharedStatementTask(database, clearStatement, ledgerId), continuation);
  }
}
