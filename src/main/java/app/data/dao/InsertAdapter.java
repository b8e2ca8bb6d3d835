/*
 * Builds the insert statements for fourteen entity tables and fills their placeholders from an
 * entity object. One int kind, fixed for the life of an instance, picks both the table and the
 * conflict mode. b() returns the SQL text for the kind, and d() casts the object to the matching
 * entity and binds its fields by position. The two switches must stay aligned, because the
 * position numbers in d() follow the column order written in b(). Booleans go in as 1 or 0, and
 * tables with numeric ids pass the id through nullif so that an id of 0 lets the database pick the
 * key.
 */
package app.data.dao;

import androidx.room.RoomDatabase;

import com.galtenor.xiaogou.data.collab.CollabBill;
import com.galtenor.xiaogou.data.collab.CollabInvite;
import com.galtenor.xiaogou.data.collab.CollabLedger;
import com.galtenor.xiaogou.data.collab.CollabMember;
import com.galtenor.xiaogou.data.collab.CollabOperationLog;
import com.galtenor.xiaogou.data.collab.CollabSettlement;
import com.galtenor.xiaogou.data.model.Account;
import com.galtenor.xiaogou.data.model.Category;
import com.galtenor.xiaogou.data.model.LocalAccount;
import com.galtenor.xiaogou.data.model.SavingGoal;
import com.galtenor.xiaogou.data.model.Transaction;
import com.galtenor.xiaogou.data.model.Transfer;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Two instances with different kinds can target the same table with different conflict modes:
 * transfers use 13 for ABORT and any unmatched kind for REPLACE, saving goals use 10 and 11, and
 * local accounts use 2 and 1.
 */
public final class InsertAdapter extends androidx.room.EntityInsertionAdapter<Object> {
    // Selects which entity and insert statement this adapter handles.
    public final int kind;

    /**
     * The kind is set here and never reassigned, so every call to b() and d() on this instance
     * takes the same branch.
     */
    public InsertAdapter(RoomDatabase roomDatabase, int kind) {
        super(roomDatabase);
        this.kind = kind;
    }

    @Override
    public final String createQuery() {
        switch (this.kind) {
            // Any kind above 13 or below 0 lands here. d() also sends unmatched kinds to the
            // transfer binding, so the SQL and the binding stay consistent.
            default: {
                // nullif(?, 0) turns a bound id of 0 into NULL, and SQLite then assigns a fresh
                // rowid to the integer primary key. For example, id 0 is stored as the next free
                // id, while id 42 stays 42. With OR REPLACE, a row that already holds the same key
                // is deleted and replaced by the new one.
                return "INSERT OR REPLACE INTO `transfers` (`id`,`fromAccountId`,`toAccountId`,`amount`,`fee`,`date`,`note`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }
            case 13: {
                // OR ABORT makes a key or constraint clash fail this statement and undo its
                // changes, instead of replacing the existing transfer. Only unused ids, or id 0,
                // insert cleanly.
                return "INSERT OR ABORT INTO `transfers` (`id`,`fromAccountId`,`toAccountId`,`amount`,`fee`,`date`,`note`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }
            case 12: {
                // Uses the same nullif id rule as transfers. The twelve placeholders match
                // positions 1 to 12 in the case 12 branch of d().
                return "INSERT OR REPLACE INTO `transactions` (`id`,`amount`,`type`,`category`,`note`,`date`,`accountId`,`imagePath`,`subCategory`,`refundable`,`excludeFromBudget`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
            }
            case 11: {
                return "INSERT OR REPLACE INTO `saving_goals` (`id`,`name`,`targetAmount`,`savedAmount`,`deadline`,`iconName`,`createdAt`,`completedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }
            case 10: {
                // The columns are identical to case 11 and only the conflict mode differs, so d()
                // binds both kinds with the same code.
                return "INSERT OR ABORT INTO `saving_goals` (`id`,`name`,`targetAmount`,`savedAmount`,`deadline`,`iconName`,`createdAt`,`completedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }
            case 9: {
                // The collaborative tables bind their id directly with no nullif, so the key the
                // entity carries is stored as it is, and a repeated key replaces the earlier row.
                return "INSERT OR REPLACE INTO `collab_settlements` (`id`,`ledgerId`,`fromUserId`,`fromUserName`,`toUserId`,`toUserName`,`amount`,`note`,`settledBy`,`settledByName`,`createdAt`,`status`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }
            case 8: {
                return "INSERT OR REPLACE INTO `collab_operation_logs` (`id`,`ledgerId`,`userId`,`userName`,`action`,`detail`,`createdAt`) VALUES (?,?,?,?,?,?,?)";
            }
            case 7: {
                // collab_members has no id column here; DeleteUpdateAdapter matches its rows by
                // ledgerId and userId together.
                return "INSERT OR REPLACE INTO `collab_members` (`ledgerId`,`userId`,`userName`,`role`,`joinedAt`) VALUES (?,?,?,?,?)";
            }
            case 6: {
                return "INSERT OR REPLACE INTO `collab_ledgers` (`id`,`name`,`ownerId`,`ownerName`,`description`,`myRole`,`createdAt`,`archived`,`color`,`monthlyBudget`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }
            case 5: {
                // Invites are keyed by code rather than an id, so inserting an invite with an
                // existing code replaces the whole row, usedCount included.
                return "INSERT OR REPLACE INTO `collab_invites` (`code`,`ledgerId`,`createdBy`,`createdAt`,`expiresAt`,`usedCount`,`maxUses`) VALUES (?,?,?,?,?,?,?)";
            }
            case 4: {
                return "INSERT OR REPLACE INTO `collab_bills` (`id`,`ledgerId`,`amount`,`type`,`category`,`note`,`date`,`subCategory`,`excludeFromBudget`,`createdBy`,`createdByName`,`createdAt`,`updatedAt`,`payerId`,`payerName`,`splitDetails`,`imagePath`,`pendingSync`,`deleted`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
            case 3: {
                return "INSERT OR REPLACE INTO `categories` (`id`,`name`,`icon`,`color`,`type`,`sortOrder`,`isDefault`) VALUES (?,?,?,?,?,?,?)";
            }
            case 2: {
                // Unlike kind 1, which overwrites a clashing row, this variant fails on the clash;
                // both kinds bind the same seven values.
                return "INSERT OR ABORT INTO `local_accounts` (`id`,`account`,`passwordHash`,`salt`,`email`,`createdAt`,`cloudUserId`) VALUES (?,?,?,?,?,?,?)";
            }
            case 1: {
                return "INSERT OR REPLACE INTO `local_accounts` (`id`,`account`,`passwordHash`,`salt`,`email`,`createdAt`,`cloudUserId`) VALUES (?,?,?,?,?,?,?)";
            }
            case 0: 
        }
        // Kind 0 falls through its empty case to this accounts statement, which uses the same
        // nullif id rule as transfers.
        return "INSERT OR REPLACE INTO `accounts` (`id`,`name`,`type`,`balance`,`initialBalance`,`iconName`,`sortIndex`,`archived`,`createdAt`,`statementDay`,`repayDay`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement supportStatement, Object object) {
        int kind = this.kind;
        // Case 12 uses this as the starting value of the excludeFromBudget flag, which is raised
        // to 1 when needed.
        int falseValue = 0;
        switch (kind) {
            // Unmatched kinds fall straight into the transfer binding, which matches the default
            // SQL in b().
            default:
            case 13: {
                Transfer transfer = (Transfer)object;
                // Position 1 feeds nullif, so a transfer whose id is 0 gets a new key from the
                // database.
                supportStatement.bindLong(1, transfer.getId());
                supportStatement.bindLong(2, transfer.getFromAccountId());
                supportStatement.bindLong(3, transfer.getToAccountId());
                supportStatement.bindDouble(4, transfer.getAmount());
                supportStatement.bindDouble(5, transfer.getFee());
                supportStatement.bindString(6, transfer.getDate());
                supportStatement.bindString(7, transfer.getNote());
                supportStatement.bindLong(8, transfer.getCreatedAt());
                return;
            }
            case 12: {
                Transaction transaction = (Transaction)object;
                supportStatement.bindLong(1, transaction.getId());
                supportStatement.bindDouble(2, transaction.getAmount());
                supportStatement.bindString(3, transaction.getType());
                supportStatement.bindString(4, transaction.getCategory());
                supportStatement.bindString(5, transaction.getNote());
                supportStatement.bindString(6, transaction.getDate());
                supportStatement.bindLong(7, transaction.getAccountId());
                supportStatement.bindString(8, transaction.getImagePath());
                supportStatement.bindString(9, transaction.getSubCategory());
                // Booleans are stored as numbers, true as 1 and false as 0; a refundable
                // transaction binds 1 at position 10.
                long flag = transaction.getRefundable() ? 1L : 0L;
                supportStatement.bindLong(10, flag);
                // The flag is reset to 0 and raised to 1 only when excludeFromBudget is true. This
                // gives the same 1/0 encoding as position 10 by a different route.
                flag = falseValue;
                if (transaction.getExcludeFromBudget()) {
                    flag = 1L;
                }
                supportStatement.bindLong(11, flag);
                supportStatement.bindLong(12, transaction.getCreatedAt());
                return;
            }
            // Cases 11 and 10 bind identically; the kinds differ only in the conflict mode chosen
            // in b().
            case 11: {
                SavingGoal goal = (SavingGoal)object;
                supportStatement.bindLong(1, goal.getId());
                supportStatement.bindString(2, goal.getName());
                supportStatement.bindDouble(3, goal.getTargetAmount());
                supportStatement.bindDouble(4, goal.getSavedAmount());
                supportStatement.bindString(5, goal.getDeadline());
                supportStatement.bindString(6, goal.getIconName());
                supportStatement.bindLong(7, goal.getCreatedAt());
                supportStatement.bindLong(8, goal.getCompletedAt());
                return;
            }
            case 10: {
                SavingGoal goal = (SavingGoal)object;
                supportStatement.bindLong(1, goal.getId());
                supportStatement.bindString(2, goal.getName());
                supportStatement.bindDouble(3, goal.getTargetAmount());
                supportStatement.bindDouble(4, goal.getSavedAmount());
                supportStatement.bindString(5, goal.getDeadline());
                supportStatement.bindString(6, goal.getIconName());
                supportStatement.bindLong(7, goal.getCreatedAt());
                supportStatement.bindLong(8, goal.getCompletedAt());
                return;
            }
            case 9: {
                CollabSettlement settlement = (CollabSettlement)object;
                // The settlement id goes straight to position 1 with no zero handling, matching
                // the plain ? in the SQL.
                supportStatement.bindString(1, settlement.getId());
                supportStatement.bindString(2, settlement.getLedgerId());
                supportStatement.bindString(3, settlement.getFromUserId());
                supportStatement.bindString(4, settlement.getFromUserName());
                supportStatement.bindString(5, settlement.getToUserId());
                supportStatement.bindString(6, settlement.getToUserName());
                supportStatement.bindDouble(7, settlement.getAmount());
                supportStatement.bindString(8, settlement.getNote());
                supportStatement.bindString(9, settlement.getSettledBy());
                supportStatement.bindString(10, settlement.getSettledByName());
                supportStatement.bindLong(11, settlement.getCreatedAt());
                supportStatement.bindString(12, settlement.getStatus());
                return;
            }
            case 8: {
                CollabOperationLog log = (CollabOperationLog)object;
                supportStatement.bindString(1, log.getId());
                supportStatement.bindString(2, log.getLedgerId());
                supportStatement.bindString(3, log.getUserId());
                supportStatement.bindString(4, log.getUserName());
                supportStatement.bindString(5, log.getAction());
                supportStatement.bindString(6, log.getDetail());
                supportStatement.bindLong(7, log.getCreatedAt());
                return;
            }
            case 7: {
                CollabMember member = (CollabMember)object;
                supportStatement.bindString(1, member.getLedgerId());
                supportStatement.bindString(2, member.getUserId());
                supportStatement.bindString(3, member.getUserName());
                supportStatement.bindString(4, member.getRole());
                supportStatement.bindLong(5, member.getJoinedAt());
                return;
            }
            case 6: {
                CollabLedger ledger = (CollabLedger)object;
                supportStatement.bindString(1, ledger.getId());
                supportStatement.bindString(2, ledger.getName());
                supportStatement.bindString(3, ledger.getOwnerId());
                supportStatement.bindString(4, ledger.getOwnerName());
                supportStatement.bindString(5, ledger.getDescription());
                supportStatement.bindString(6, ledger.getMyRole());
                supportStatement.bindLong(7, ledger.getCreatedAt());
                // archived becomes 1 or 0 at position 8, between createdAt and color as the column
                // list orders them.
                long archived = ledger.getArchived() ? 1L : 0L;
                supportStatement.bindLong(8, archived);
                supportStatement.bindString(9, ledger.getColor());
                supportStatement.bindDouble(10, ledger.getMonthlyBudget());
                return;
            }
            case 5: {
                CollabInvite invite = (CollabInvite)object;
                supportStatement.bindString(1, invite.getCode());
                supportStatement.bindString(2, invite.getLedgerId());
                supportStatement.bindString(3, invite.getCreatedBy());
                supportStatement.bindLong(4, invite.getCreatedAt());
                supportStatement.bindLong(5, invite.getExpiresAt());
                supportStatement.bindLong(6, invite.getUsedCount());
                supportStatement.bindLong(7, invite.getMaxUses());
                return;
            }
            case 4: {
                CollabBill bill = (CollabBill)object;
                supportStatement.bindString(1, bill.getId());
                supportStatement.bindString(2, bill.getLedgerId());
                supportStatement.bindDouble(3, bill.getAmount());
                supportStatement.bindString(4, bill.getType());
                supportStatement.bindString(5, bill.getCategory());
                supportStatement.bindString(6, bill.getNote());
                supportStatement.bindString(7, bill.getDate());
                supportStatement.bindString(8, bill.getSubCategory());
                // This entity has three booleans, excludeFromBudget, pendingSync and deleted,
                // which become 1 or 0 at positions 9, 18 and 19. The flag variable is reused, so
                // each assignment must come right before its own bind.
                long flag = bill.getExcludeFromBudget() ? 1L : 0L;
                supportStatement.bindLong(9, flag);
                supportStatement.bindString(10, bill.getCreatedBy());
                supportStatement.bindString(11, bill.getCreatedByName());
                supportStatement.bindLong(12, bill.getCreatedAt());
                supportStatement.bindLong(13, bill.getUpdatedAt());
                supportStatement.bindString(14, bill.getPayerId());
                supportStatement.bindString(15, bill.getPayerName());
                supportStatement.bindString(16, bill.getSplitDetails());
                supportStatement.bindString(17, bill.getImagePath());
                flag = bill.getPendingSync() ? 1L : 0L;
                supportStatement.bindLong(18, flag);
                flag = bill.getDeleted() ? 1L : 0L;
                supportStatement.bindLong(19, flag);
                return;
            }
            case 3: {
                Category category = (Category)object;
                supportStatement.bindString(1, category.getId());
                supportStatement.bindString(2, category.getName());
                supportStatement.bindString(3, category.getIcon());
                supportStatement.bindString(4, category.getColor());
                supportStatement.bindString(5, category.getType());
                supportStatement.bindLong(6, category.getSortOrder());
                // isDefault is bound as 1 or 0 in the last position.
                long isDefault = category.isDefault() ? 1L : 0L;
                supportStatement.bindLong(7, isDefault);
                return;
            }
            case 2: {
                // Cases 2 and 1 bind the same seven values; only the conflict mode in b() differs.
                LocalAccount account = (LocalAccount)object;
                supportStatement.bindString(1, account.getId());
                supportStatement.bindString(2, account.getAccount());
                supportStatement.bindString(3, account.getPasswordHash());
                supportStatement.bindString(4, account.getSalt());
                supportStatement.bindString(5, account.getEmail());
                supportStatement.bindLong(6, account.getCreatedAt());
                supportStatement.bindString(7, account.getCloudUserId());
                return;
            }
            case 1: {
                LocalAccount account = (LocalAccount)object;
                supportStatement.bindString(1, account.getId());
                supportStatement.bindString(2, account.getAccount());
                supportStatement.bindString(3, account.getPasswordHash());
                supportStatement.bindString(4, account.getSalt());
                supportStatement.bindString(5, account.getEmail());
                supportStatement.bindLong(6, account.getCreatedAt());
                supportStatement.bindString(7, account.getCloudUserId());
                return;
            }
            case 0:
        }
        // Only kind 0 reaches this accounts binding, since every other kind has already returned
        // inside the switch.
        Account account = (Account)object;
        // An account id of 0 becomes NULL through nullif, so the database assigns the key.
        supportStatement.bindLong(1, account.getId());
        supportStatement.bindString(2, account.getName());
        supportStatement.bindString(3, account.getType());
        supportStatement.bindDouble(4, account.getBalance());
        supportStatement.bindDouble(5, account.getInitialBalance());
        supportStatement.bindString(6, account.getIconName());
        supportStatement.bindLong(7, account.getSortIndex());
        // archived becomes 1 or 0, and statementDay and repayDay follow as positions 10 and 11.
        long archived = account.getArchived() ? 1L : 0L;
        supportStatement.bindLong(8, archived);
        supportStatement.bindLong(9, account.getCreatedAt());
        supportStatement.bindLong(10, account.getStatementDay());
        supportStatement.bindLong(11, account.getRepayDay());
    }
}
