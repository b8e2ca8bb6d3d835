/*
 * Room database entry point that exposes one accessor per DAO type. A concrete subclass supplies
 * the instances, and callers get DAOs only through these methods rather than constructing them.
 */
package com.galtenor.xiaogou.data.db;

import androidx.room.RoomDatabase;

import app.data.dao.AccountDao;
import dao.AuthDao;
import app.data.dao.BillDao;
import app.data.dao.CategoryDao;
import dao.CollabInviteDao;
import dao.CollabMemberDao;
import dao.CollabOperationLogDao;
import app.data.dao.CollabSettlementDao;
import app.data.dao.LedgerDao;
import app.data.dao.SavingGoalDao;
import dao.TransactionDao;
import dao.TransferDao;

/** Room 数据库主类，提供各表的 DAO。 */
public abstract class XiaogouDatabase extends RoomDatabase {

    public abstract TransactionDao transactionDao();
    public abstract CategoryDao categoryDao();
    public abstract AccountDao accountDao();
    /**
     * The accessor names carry a collab prefix, but the return types are LedgerDao and BillDao, so
     * callers must use these method names to find them.
     */
    public abstract LedgerDao collabLedgerDao();
    public abstract BillDao collabBillDao();
    public abstract CollabMemberDao collabMemberDao();
    public abstract CollabInviteDao collabInviteDao();
    public abstract CollabOperationLogDao collabOperationLogDao();
    public abstract CollabSettlementDao collabSettlementDao();
    public abstract AuthDao authDao();
    public abstract TransferDao transferDao();
    public abstract SavingGoalDao savingGoalDao();
}
