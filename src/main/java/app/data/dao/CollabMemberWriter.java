/*
 * Callable that writes one CollabMember through the store's adapters inside a database transaction
 * and returns Unit. Kind 0 inserts through the insert adapter. Any other kind passes the member to
 * the change adapter. In both cases the transaction is marked successful only after the adapter
 * call returns.
 */
package app.data.dao;

import com.galtenor.xiaogou.data.collab.CollabMember;
import com.galtenor.xiaogou.data.db.XiaogouDatabase_Impl;

import java.util.concurrent.Callable;

import kotlin.Unit;

import collabdao.InviteMemberDaoImpl;

public final class CollabMemberWriter implements Callable {
    // selects which adapter call() uses
    public final int kind;

    public final InviteMemberDaoImpl holder;

    public final CollabMember member;

    public CollabMemberWriter(InviteMemberDaoImpl memberStore, CollabMember collabMember, int kind) {
        this.kind = kind;
        this.holder = memberStore;
        this.member = collabMember;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0:
                InviteMemberDaoImpl memberStore = this.holder;
                XiaogouDatabase_Impl xiaogouDatabase_Impl = (XiaogouDatabase_Impl) memberStore.database;
                // If the adapter call throws, endTransaction runs without the success mark, so the
                // transaction is rolled back and the exception propagates.
                xiaogouDatabase_Impl.beginTransaction();
                try {
                    ((InsertAdapter) memberStore.insertAdapter).insert(this.member);
                    xiaogouDatabase_Impl.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    xiaogouDatabase_Impl.endTransaction();
                }
            default:
                InviteMemberDaoImpl memberStore2 = this.holder;
                XiaogouDatabase_Impl xiaogouDatabase_Impl2 = (XiaogouDatabase_Impl) memberStore2.database;
                // The transaction follows the same pattern as kind 0. Only the adapter used inside
                // it differs.
                xiaogouDatabase_Impl2.beginTransaction();
                try {
                    ((DeleteUpdateAdapter) memberStore2.changeAdapter).handle(this.member);
                    xiaogouDatabase_Impl2.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    xiaogouDatabase_Impl2.endTransaction();
                }
        }
    }
}
