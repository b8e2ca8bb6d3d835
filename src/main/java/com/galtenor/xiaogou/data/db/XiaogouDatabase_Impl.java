/*
 * Concrete Room database for xiaogou.db. It builds the SQLite open helper with a SchemaDelegate
 * callback, registers twelve tables with the invalidation tracker, and creates each DAO lazily on
 * first request. Every DAO accessor uses double-checked locking on this instance over a volatile
 * field, so at most one DAO object per accessor is ever published. clearAllTables wipes the same
 * twelve tables in one transaction, then checkpoints the WAL and vacuums. Type converters and
 * auto-migrations are declared empty.
 */
package com.galtenor.xiaogou.data.db;

import app.listeners.CollabLedgerDao;

import collabdao.InviteMemberDaoImpl;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.data.dao.AccountDaoImpl;
import com.galtenor.xiaogou.AuthDaoImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import settlement.TransactionDaoImpl;

import app.data.dao.AccountDao;
import dao.AuthDao;
import app.data.dao.BillDao;
import app.data.dao.CategoryDao;
import dao.CollabInviteDao;
import dao.CollabMemberDao;
import dao.CollabOperationLogDao;
import app.data.dao.CollabSettlementDao;
import app.data.dao.LedgerDao;
import app.data.dao.LocalAccountDaoImpl;
import app.data.dao.SavingGoalDao;
import dao.TransactionDao;
import dao.TransferDao;

import bills.CollabBillDao;

import bindings.CollabOperationLogDaoImpl;

import schema.SchemaDelegate;

@SuppressWarnings({"unchecked", "deprecation"})
public final class XiaogouDatabase_Impl extends XiaogouDatabase {
  // Each DAO field is volatile so that the unlocked first read in its accessor sees a fully
  // constructed object written by another thread. Null means the DAO has not been created yet.
  private volatile AccountDao _accountDao;
  private volatile AuthDao _authDao;
  private volatile CategoryDao _categoryDao;
  private volatile BillDao _collabBillDao;
  private volatile CollabInviteDao _collabInviteDao;
  private volatile LedgerDao _collabLedgerDao;
  private volatile CollabMemberDao _collabMemberDao;
  private volatile CollabOperationLogDao _collabOperationLogDao;
  private volatile CollabSettlementDao _collabSettlementDao;
  private volatile SavingGoalDao _savingGoalDao;
  private volatile TransactionDao _transactionDao;
  private volatile TransferDao _transferDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The SchemaDelegate receives this database and is wrapped, together with the config, into the
    // callback that the open helper invokes.
    RoomOpenHelper openHelperCallback = new RoomOpenHelper(config, new SchemaDelegate(this), SchemaDelegate.IDENTITY_HASH, SchemaDelegate.IDENTITY_HASH);
    // The builder names the file (xiaogou.db in the app); an in-memory builder passes no name.
    return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name).callback(openHelperCallback).build());
  }

  /** Called by SchemaDelegate when the database opens. */
  public void onOpenDatabase(SupportSQLiteDatabase db) {
    mDatabase = db;
    internalInitInvalidationTracker(db);
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Both maps start empty with capacity 0, so only the twelve table names passed next are
    // tracked.
    HashMap __pendingMigrations = new HashMap<>(0);
    HashMap __viewTables = new HashMap<>(0);
    // This table list mirrors the DELETE statements in clearAllTables. A table added to one must
    // be added to the other, or observers will not be notified of its changes.
    return new InvalidationTracker(this, __pendingMigrations, __viewTables, "transactions","categories","accounts","collab_ledgers","collab_bills","collab_members","collab_invites","collab_operation_logs","collab_settlements","local_accounts","transfers","saving_goals");
  }

  @Override
  public void clearAllTables() {
    // Clearing on the main thread is rejected before any database work starts.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All twelve deletes share one transaction, so a failure midway leaves every table untouched
      // instead of partly cleared.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `transactions`");
      _db.execSQL("DELETE FROM `categories`");
      _db.execSQL("DELETE FROM `accounts`");
      _db.execSQL("DELETE FROM `collab_ledgers`");
      _db.execSQL("DELETE FROM `collab_bills`");
      _db.execSQL("DELETE FROM `collab_members`");
      _db.execSQL("DELETE FROM `collab_invites`");
      _db.execSQL("DELETE FROM `collab_operation_logs`");
      _db.execSQL("DELETE FROM `collab_settlements`");
      _db.execSQL("DELETE FROM `local_accounts`");
      _db.execSQL("DELETE FROM `transfers`");
      _db.execSQL("DELETE FROM `saving_goals`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs in finally so the transaction is closed even when a DELETE throws. The
      // checkpoint cursor is closed at once because only its side effect is needed.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot VACUUM inside a transaction, so the file is compacted only when no outer
      // transaction is still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Every DAO maps to an empty list, meaning none of them declares a required type converter.
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
    _typeConvertersMap.put(TransactionDao.class, Collections.emptyList());
    _typeConvertersMap.put(CategoryDao.class, Collections.emptyList());
    _typeConvertersMap.put(AccountDao.class, Collections.emptyList());
    _typeConvertersMap.put(LedgerDao.class, Collections.emptyList());
    _typeConvertersMap.put(BillDao.class, Collections.emptyList());
    _typeConvertersMap.put(CollabMemberDao.class, Collections.emptyList());
    _typeConvertersMap.put(CollabInviteDao.class, Collections.emptyList());
    _typeConvertersMap.put(CollabOperationLogDao.class, Collections.emptyList());
    _typeConvertersMap.put(CollabSettlementDao.class, Collections.emptyList());
    _typeConvertersMap.put(AuthDao.class, Collections.emptyList());
    _typeConvertersMap.put(TransferDao.class, Collections.emptyList());
    _typeConvertersMap.put(SavingGoalDao.class, Collections.emptyList());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Returns a fresh empty set, so no auto-migration specs are required.
    final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // No auto-migrations are supplied, and the passed spec map is ignored.
    final List<Migration> _autoMigrations = new ArrayList<>();
    return _autoMigrations;
  }

  @Override
  public TransactionDao transactionDao() {
    // This fast path skips locking once the DAO exists. The second null check inside synchronized
    // stops two threads that both saw null from creating two instances.
    if (_transactionDao != null) {
      return _transactionDao;
    } else {
      synchronized(this) {
        if(_transactionDao == null) {
          _transactionDao = new TransactionDaoImpl(this);
        }
        return _transactionDao;
      }
    }
  }

  @Override
  public CategoryDao categoryDao() {
    if (_categoryDao != null) {
      return _categoryDao;
    } else {
      synchronized(this) {
        if(_categoryDao == null) {
          _categoryDao = new LocalAccountDaoImpl(this);
        }
        return _categoryDao;
      }
    }
  }

  @Override
  public AccountDao accountDao() {
    if (_accountDao != null) {
      return _accountDao;
    } else {
      synchronized(this) {
        if(_accountDao == null) {
          _accountDao = new AccountDaoImpl(this);
        }
        return _accountDao;
      }
    }
  }

  @Override
  public LedgerDao collabLedgerDao() {
    if (_collabLedgerDao != null) {
      return _collabLedgerDao;
    } else {
      synchronized(this) {
        if(_collabLedgerDao == null) {
          // CollabLedgerDao also backs the settlement, saving goal and transfer accessors. The int
          // passed here (11, 12, 13 or 14) is what tells these separate instances apart.
          _collabLedgerDao = new CollabLedgerDao(this, 11);
        }
        return _collabLedgerDao;
      }
    }
  }

  @Override
  public BillDao collabBillDao() {
    if (_collabBillDao != null) {
      return _collabBillDao;
    } else {
      synchronized(this) {
        if(_collabBillDao == null) {
          _collabBillDao = new CollabBillDao(this);
        }
        return _collabBillDao;
      }
    }
  }

  @Override
  public CollabMemberDao collabMemberDao() {
    if (_collabMemberDao != null) {
      return _collabMemberDao;
    } else {
      synchronized(this) {
        if(_collabMemberDao == null) {
          // InviteMemberDaoImpl serves both the member and invite DAOs, told apart by the int 5
          // here and 4 in collabInviteDao. Each accessor still caches its own object.
          _collabMemberDao = new InviteMemberDaoImpl(this, 5);
        }
        return _collabMemberDao;
      }
    }
  }

  @Override
  public CollabInviteDao collabInviteDao() {
    if (_collabInviteDao != null) {
      return _collabInviteDao;
    } else {
      synchronized(this) {
        if(_collabInviteDao == null) {
          _collabInviteDao = new InviteMemberDaoImpl(this, 4);
        }
        return _collabInviteDao;
      }
    }
  }

  @Override
  public CollabOperationLogDao collabOperationLogDao() {
    if (_collabOperationLogDao != null) {
      return _collabOperationLogDao;
    } else {
      synchronized(this) {
        if(_collabOperationLogDao == null) {
          _collabOperationLogDao = new CollabOperationLogDaoImpl(this);
        }
        return _collabOperationLogDao;
      }
    }
  }

  @Override
  public CollabSettlementDao collabSettlementDao() {
    if (_collabSettlementDao != null) {
      return _collabSettlementDao;
    } else {
      synchronized(this) {
        if(_collabSettlementDao == null) {
          _collabSettlementDao = new CollabLedgerDao(this, 12);
        }
        return _collabSettlementDao;
      }
    }
  }

  @Override
  public AuthDao authDao() {
    if (_authDao != null) {
      return _authDao;
    } else {
      synchronized(this) {
        if(_authDao == null) {
          _authDao = new AuthDaoImpl(this);
        }
        return _authDao;
      }
    }
  }

  @Override
  public TransferDao transferDao() {
    if (_transferDao != null) {
      return _transferDao;
    } else {
      synchronized(this) {
        if(_transferDao == null) {
          _transferDao = new CollabLedgerDao(this, 14);
        }
        return _transferDao;
      }
    }
  }

  @Override
  public SavingGoalDao savingGoalDao() {
    if (_savingGoalDao != null) {
      return _savingGoalDao;
    } else {
      synchronized(this) {
        if(_savingGoalDao == null) {
          _savingGoalDao = new CollabLedgerDao(this, 13);
        }
        return _savingGoalDao;
      }
    }
  }
}
