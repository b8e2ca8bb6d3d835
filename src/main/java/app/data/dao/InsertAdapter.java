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

import f0.e_2;

/**
 * Two instances with different kinds can target the same table with different conflict modes:
 * transfers use 13 for ABORT and any unmatched kind for REPLACE, saving goals use 10 and 11, and
 * local accounts use 2 and 1.
 */
public final class InsertAdapter extends androidx.room.j_2 {
    // Selects which entity and insert statement this adapter handles.
    public final int kind;

    /**
     * The kind is set here and never reassigned, so every call to b() and d() on this instance
     * takes the same branch.
     */
    public InsertAdapter(RoomDatabase roomDatabase, int kind) {
        this.kind = kind;
        super(roomDatabase);
    }

    @Override
    public final String b() {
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
    public final void d(e_2 supportStatement, Object object) {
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
                supportStatement.z(1, transfer.getId());
                supportStatement.z(2, transfer.getFromAccountId());
                supportStatement.z(3, transfer.getToAccountId());
                supportStatement.T(4, transfer.getAmount());
                supportStatement.T(5, transfer.getFee());
                supportStatement.w(6, transfer.getDate());
                supportStatement.w(7, transfer.getNote());
                supportStatement.z(8, transfer.getCreatedAt());
                return;
            }
            case 12: {
                Transaction transaction = (Transaction)object;
                supportStatement.z(1, transaction.getId());
                supportStatement.T(2, transaction.getAmount());
                supportStatement.w(3, transaction.getType());
                supportStatement.w(4, transaction.getCategory());
                supportStatement.w(5, transaction.getNote());
                supportStatement.w(6, transaction.getDate());
                supportStatement.z(7, transaction.getAccountId());
                supportStatement.w(8, transaction.getImagePath());
                supportStatement.w(9, transaction.getSubCategory());
                // Booleans are stored as numbers, true as 1 and false as 0; a refundable
                // transaction binds 1 at position 10.
                long flag = transaction.getRefundable() ? 1L : 0L;
                supportStatement.z(10, flag);
                // The flag is reset to 0 and raised to 1 only when excludeFromBudget is true. This
                // gives the same 1/0 encoding as position 10 by a different route.
                flag = falseValue;
                if (transaction.getExcludeFromBudget()) {
                    flag = 1L;
                }
                supportStatement.z(11, flag);
                supportStatement.z(12, transaction.getCreatedAt());
                return;
            }
            // Cases 11 and 10 bind identically; the kinds differ only in the conflict mode chosen
            // in b().
            case 11: {
                SavingGoal goal = (SavingGoal)object;
                supportStatement.z(1, goal.getId());
                supportStatement.w(2, goal.getName());
                supportStatement.T(3, goal.getTargetAmount());
                supportStatement.T(4, goal.getSavedAmount());
                supportStatement.w(5, goal.getDeadline());
                supportStatement.w(6, goal.getIconName());
                supportStatement.z(7, goal.getCreatedAt());
                supportStatement.z(8, goal.getCompletedAt());
                return;
            }
            case 10: {
                SavingGoal goal = (SavingGoal)object;
                supportStatement.z(1, goal.getId());
                supportStatement.w(2, goal.getName());
                supportStatement.T(3, goal.getTargetAmount());
                supportStatement.T(4, goal.getSavedAmount());
                supportStatement.w(5, goal.getDeadline());
                supportStatement.w(6, goal.getIconName());
                supportStatement.z(7, goal.getCreatedAt());
                supportStatement.z(8, goal.getCompletedAt());
                return;
            }
            case 9: {
                CollabSettlement settlement = (CollabSettlement)object;
                // The settlement id goes straight to position 1 with no zero handling, matching
                // the plain ? in the SQL.
                supportStatement.w(1, settlement.getId());
                supportStatement.w(2, settlement.getLedgerId());
                supportStatement.w(3, settlement.getFromUserId());
                supportStatement.w(4, settlement.getFromUserName());
                supportStatement.w(5, settlement.getToUserId());
                supportStatement.w(6, settlement.getToUserName());
                supportStatement.T(7, settlement.getAmount());
                supportStatement.w(8, settlement.getNote());
                supportStatement.w(9, settlement.getSettledBy());
                supportStatement.w(10, settlement.getSettledByName());
                supportStatement.z(11, settlement.getCreatedAt());
                supportStatement.w(12, settlement.getStatus());
                return;
            }
            case 8: {
                CollabOperationLog log = (CollabOperationLog)object;
                supportStatement.w(1, log.getId());
                supportStatement.w(2, log.getLedgerId());
                supportStatement.w(3, log.getUserId());
                supportStatement.w(4, log.getUserName());
                supportStatement.w(5, log.getAction());
                supportStatement.w(6, log.getDetail());
                supportStatement.z(7, log.getCreatedAt());
                return;
            }
            case 7: {
                CollabMember member = (CollabMember)object;
                supportStatement.w(1, member.getLedgerId());
                supportStatement.w(2, member.getUserId());
                supportStatement.w(3, member.getUserName());
                supportStatement.w(4, member.getRole());
                supportStatement.z(5, member.getJoinedAt());
                return;
            }
            case 6: {
                CollabLedger ledger = (CollabLedger)object;
                supportStatement.w(1, ledger.getId());
                supportStatement.w(2, ledger.getName());
                supportStatement.w(3, ledger.getOwnerId());
                supportStatement.w(4, ledger.getOwnerName());
                supportStatement.w(5, ledger.getDescription());
                supportStatement.w(6, ledger.getMyRole());
                supportStatement.z(7, ledger.getCreatedAt());
                // archived becomes 1 or 0 at position 8, between createdAt and color as the column
                // list orders them.
                long archived = ledger.getArchived() ? 1L : 0L;
                supportStatement.z(8, archived);
                supportStatement.w(9, ledger.getColor());
                supportStatement.T(10, ledger.getMonthlyBudget());
                return;
            }
            case 5: {
                CollabInvite invite = (CollabInvite)object;
                supportStatement.w(1, invite.getCode());
                supportStatement.w(2, invite.getLedgerId());
                supportStatement.w(3, invite.getCreatedBy());
                supportStatement.z(4, invite.getCreatedAt());
                supportStatement.z(5, invite.getExpiresAt());
                supportStatement.z(6, invite.getUsedCount());
                supportStatement.z(7, invite.getMaxUses());
                return;
            }
            case 4: {
                CollabBill bill = (CollabBill)object;
                supportStatement.w(1, bill.getId());
                supportStatement.w(2, bill.getLedgerId());
                supportStatement.T(3, bill.getAmount());
                supportStatement.w(4, bill.getType());
                supportStatement.w(5, bill.getCategory());
                supportStatement.w(6, bill.getNote());
                supportStatement.w(7, bill.getDate());
                supportStatement.w(8, bill.getSubCategory());
                // This entity has three booleans, excludeFromBudget, pendingSync and deleted,
                // which become 1 or 0 at positions 9, 18 and 19. The flag variable is reused, so
                // each assignment must come right before its own bind.
                long flag = bill.getExcludeFromBudget() ? 1L : 0L;
                supportStatement.z(9, flag);
                supportStatement.w(10, bill.getCreatedBy());
                supportStatement.w(11, bill.getCreatedByName());
                supportStatement.z(12, bill.getCreatedAt());
                supportStatement.z(13, bill.getUpdatedAt());
                supportStatement.w(14, bill.getPayerId());
                supportStatement.w(15, bill.getPayerName());
                supportStatement.w(16, bill.getSplitDetails());
                supportStatement.w(17, bill.getImagePath());
                flag = bill.getPendingSync() ? 1L : 0L;
                supportStatement.z(18, flag);
                flag = bill.getDeleted() ? 1L : 0L;
                supportStatement.z(19, flag);
                return;
            }
            case 3: {
                Category category = (Category)object;
                supportStatement.w(1, category.getId());
                supportStatement.w(2, category.getName());
                supportStatement.w(3, category.getIcon());
                supportStatement.w(4, category.getColor());
                supportStatement.w(5, category.getType());
                supportStatement.z(6, category.getSortOrder());
                // isDefault is bound as 1 or 0 in the last position.
                long isDefault = category.isDefault() ? 1L : 0L;
                supportStatement.z(7, isDefault);
                return;
            }
            case 2: {
                // Cases 2 and 1 bind the same seven values; only the conflict mode in b() differs.
                LocalAccount account = (LocalAccount)object;
                supportStatement.w(1, account.getId());
                supportStatement.w(2, account.getAccount());
                supportStatement.w(3, account.getPasswordHash());
                supportStatement.w(4, account.getSalt());
                supportStatement.w(5, account.getEmail());
                supportStatement.z(6, account.getCreatedAt());
                supportStatement.w(7, account.getCloudUserId());
                return;
            }
            case 1: {
                LocalAccount account = (LocalAccount)object;
                supportStatement.w(1, account.getId());
                supportStatement.w(2, account.getAccount());
                supportStatement.w(3, account.getPasswordHash());
                supportStatement.w(4, account.getSalt());
                supportStatement.w(5, account.getEmail());
                supportStatement.z(6, account.getCreatedAt());
                supportStatement.w(7, account.getCloudUserId());
                return;
            }
            case 0:
        }
        // Only kind 0 reaches this accounts binding, since every other kind has already returned
        // inside the switch.
        Account account = (Account)object;
        // An account id of 0 becomes NULL through nullif, so the database assigns the key.
        supportStatement.z(1, account.getId());
        supportStatement.w(2, account.getName());
        supportStatement.w(3, account.getType());
        supportStatement.T(4, account.getBalance());
        supportStatement.T(5, account.getInitialBalance());
        supportStatement.w(6, account.getIconName());
        supportStatement.z(7, account.getSortIndex());
        // archived becomes 1 or 0, and statementDay and repayDay follow as positions 10 and 11.
        long archived = account.getArchived() ? 1L : 0L;
        supportStatement.z(8, archived);
        supportStatement.z(9, account.getCreatedAt());
        supportStatement.z(10, account.getStatementDay());
        supportStatement.z(11, account.getRepayDay());
    }
}
