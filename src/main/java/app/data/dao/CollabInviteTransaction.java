/*
 * Performs one write on a CollabInvite inside a database transaction, with the variant choosing
 * among three adapter fields of the dao: memberInserter, suggestion and suggestion2. Every branch
 * follows the same begin, write, mark successful, end sequence, so an adapter that throws leaves
 * the database unchanged.
 */
package app.data.dao;

import androidx.room.RoomDatabase;

import com.galtenor.xiaogou.data.collab.CollabInvite;
import com.galtenor.xiaogou.data.db.XiaogouDatabase_Impl;

import collabdao.InviteMemberDaoImpl;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class CollabInviteTransaction implements Callable {
    // selects which of the dao's three adapters handles the invite
    public final int variant;
    public final CollabInvite invite;
    public final InviteMemberDaoImpl dao;

    public CollabInviteTransaction(InviteMemberDaoImpl dao, CollabInvite invite, int variant) {
        this.variant = variant;
        this.dao = dao;
        this.invite = invite;
    }

    @Override
    public final Object call() {
        switch (this.variant) {
            case 0: {
                RoomDatabase roomDatabase = (XiaogouDatabase_Impl) this.dao.database;
                roomDatabase.beginTransaction();
                try {
                    ((InsertAdapter) this.dao.memberInserter).insert(this.invite);
                    roomDatabase.setTransactionSuccessful();
                    // Returning from inside try still runs endTransaction, and the earlier
                    // setTransactionSuccessful makes that end commit rather than roll back.
                    return Unit.INSTANCE;
                } finally {
                    roomDatabase.endTransaction();
                }
            }
            case 1: {
                RoomDatabase roomDatabase = (XiaogouDatabase_Impl) this.dao.database;
                roomDatabase.beginTransaction();
                try {
                    ((DeleteUpdateAdapter) this.dao.suggestion).handle(this.invite);
                    roomDatabase.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    roomDatabase.endTransaction();
                }
            }
            // Any variant other than 0 or 1, including a negative value, lands here and uses
            // suggestion2.
            default: {
                RoomDatabase roomDatabase = (XiaogouDatabase_Impl) this.dao.database;
                roomDatabase.beginTransaction();
                try {
                    ((DeleteUpdateAdapter) this.dao.suggestion2).handle(this.invite);
                    roomDatabase.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    roomDatabase.endTransaction();
                }
            }
        }
    }
}
