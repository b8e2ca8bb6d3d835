/*
 * Builds the delete and update statements for the main entity tables and binds an entity's fields
 * into them. An int kind, fixed per instance, picks the table and the operation. b() returns the
 * SQL for the kind, and d() casts the object to the matching entity and fills the placeholders by
 * position. Deletes bind only the key at position 1. Updates bind every column in the SET list and
 * then the key again for the WHERE clause, so both switches must list the columns in the same
 * order.
 */
package app.data.dao;

import androidx.room.RoomDatabase;

import com.galtenor.xiaogou.data.collab.CollabBill;
import com.galtenor.xiaogou.data.collab.CollabInvite;
import com.galtenor.xiaogou.data.collab.CollabLedger;
import com.galtenor.xiaogou.data.collab.CollabMember;
import com.galtenor.xiaogou.data.model.Account;
import com.galtenor.xiaogou.data.model.Category;
import com.galtenor.xiaogou.data.model.SavingGoal;
import com.galtenor.xiaogou.data.model.Transaction;
import com.galtenor.xiaogou.data.model.Transfer;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Kinds 0 to 11 map to one statement each. Tables with both an update and a delete need two
 * instances: accounts use 1 and 0, saving goals 9 and 8, and transactions 11 and 10.
 */
public final class DeleteUpdateAdapter extends androidx.room.EntityDeletionOrUpdateAdapter<Object> {
    // Selects which entity and delete/update statement this adapter handles.
    public final int kind;

    /**
     * The kind is never reassigned, so b() and d() take the same branch on every call.
     */
    public DeleteUpdateAdapter(RoomDatabase roomDatabase, int kind) {
        super(roomDatabase);
        this.kind = kind;
    }

    @Override
    public final String createQuery() {
        switch (this.kind) {
            default: {
                return "DELETE FROM `transfers` WHERE `id` = ?";
            }
            case 11: {
                // UPDATE OR ABORT fails the statement and undoes its change on a constraint clash.
                // The id appears in both SET and WHERE, and the same value is bound to both, so
                // the key stays as it was.
                return "UPDATE OR ABORT `transactions` SET `id` = ?,`amount` = ?,`type` = ?,`category` = ?,`note` = ?,`date` = ?,`accountId` = ?,`imagePath` = ?,`subCategory` = ?,`refundable` = ?,`excludeFromBudget` = ?,`createdAt` = ? WHERE `id` = ?";
            }
            case 10: {
                return "DELETE FROM `transactions` WHERE `id` = ?";
            }
            case 9: {
                return "UPDATE OR ABORT `saving_goals` SET `id` = ?,`name` = ?,`targetAmount` = ?,`savedAmount` = ?,`deadline` = ?,`iconName` = ?,`createdAt` = ?,`completedAt` = ? WHERE `id` = ?";
            }
            case 8: {
                return "DELETE FROM `saving_goals` WHERE `id` = ?";
            }
            case 7: {
                // Rows are matched by ledgerId and userId together in the last two placeholders,
                // so only the membership row with that pair is updated.
                return "UPDATE OR ABORT `collab_members` SET `ledgerId` = ?,`userId` = ?,`userName` = ?,`role` = ?,`joinedAt` = ? WHERE `ledgerId` = ? AND `userId` = ?";
            }
            case 6: {
                return "UPDATE OR ABORT `collab_ledgers` SET `id` = ?,`name` = ?,`ownerId` = ?,`ownerName` = ?,`description` = ?,`myRole` = ?,`createdAt` = ?,`archived` = ?,`color` = ?,`monthlyBudget` = ? WHERE `id` = ?";
            }
            case 5: {
                // Invites are matched by code. Binding the same code in SET and WHERE leaves the
                // key unchanged while the other six columns are overwritten.
                return "UPDATE OR ABORT `collab_invites` SET `code` = ?,`ledgerId` = ?,`createdBy` = ?,`createdAt` = ?,`expiresAt` = ?,`usedCount` = ?,`maxUses` = ? WHERE `code` = ?";
            }
            case 4: {
                return "DELETE FROM `collab_invites` WHERE `code` = ?";
            }
            case 3: {
                // There are twenty placeholders: nineteen SET columns, then the id for the WHERE
                // clause at position 20.
                return "UPDATE OR ABORT `collab_bills` SET `id` = ?,`ledgerId` = ?,`amount` = ?,`type` = ?,`category` = ?,`note` = ?,`date` = ?,`subCategory` = ?,`excludeFromBudget` = ?,`createdBy` = ?,`createdByName` = ?,`createdAt` = ?,`updatedAt` = ?,`payerId` = ?,`payerName` = ?,`splitDetails` = ?,`imagePath` = ?,`pendingSync` = ?,`deleted` = ? WHERE `id` = ?";
            }
            case 2: {
                return "DELETE FROM `categories` WHERE `id` = ?";
            }
            case 1: {
                return "UPDATE OR ABORT `accounts` SET `id` = ?,`name` = ?,`type` = ?,`balance` = ?,`initialBalance` = ?,`iconName` = ?,`sortIndex` = ?,`archived` = ?,`createdAt` = ?,`statementDay` = ?,`repayDay` = ? WHERE `id` = ?";
            }
            case 0: 
        }
        return "DELETE FROM `accounts` WHERE `id` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement supportStatement, Object object) {
        int kind = this.kind;
        // Case 11 uses this as the starting value of the excludeFromBudget flag.
        int falseValue = 0;
        switch (kind) {
            // Unmatched kinds bind only the transfer id, matching the default delete in b(). Any
            // other object type throws ClassCastException at the cast.
            default: {
                supportStatement.bindLong(1, ((Transfer)object).getId());
                return;
            }
            case 11: {
                Transaction transaction = (Transaction)object;
                // Positions 1 to 12 follow the SET list and position 13 repeats the id for WHERE.
                // A transaction with id 7 binds 7 at both, so row 7 is rewritten in place.
                supportStatement.bindLong(1, transaction.getId());
                supportStatement.bindDouble(2, transaction.getAmount());
                supportStatement.bindString(3, transaction.getType());
                supportStatement.bindString(4, transaction.getCategory());
                supportStatement.bindString(5, transaction.getNote());
                supportStatement.bindString(6, transaction.getDate());
                supportStatement.bindLong(7, transaction.getAccountId());
                supportStatement.bindString(8, transaction.getImagePath());
                supportStatement.bindString(9, transaction.getSubCategory());
                long flag = transaction.getRefundable() ? 1L : 0L;
                supportStatement.bindLong(10, flag);
                // The flag is reset to 0 and raised to 1 only if excludeFromBudget is true, so
                // position 11 holds 1 or 0.
                flag = falseValue;
                if (transaction.getExcludeFromBudget()) {
                    flag = 1L;
                }
                supportStatement.bindLong(11, flag);
                supportStatement.bindLong(12, transaction.getCreatedAt());
                supportStatement.bindLong(13, transaction.getId());
                return;
            }
            case 10: {
                supportStatement.bindLong(1, ((Transaction)object).getId());
                return;
            }
            case 9: {
                SavingGoal goal = (SavingGoal)object;
                supportStatement.bindLong(1, goal.getId());
                supportStatement.bindString(2, goal.getName());
                supportStatement.bindDouble(3, goal.getTargetAmount());
                supportStatement.bindDouble(4, goal.getSavedAmount());
                supportStatement.bindString(5, goal.getDeadline());
                supportStatement.bindString(6, goal.getIconName());
                supportStatement.bindLong(7, goal.getCreatedAt());
                supportStatement.bindLong(8, goal.getCompletedAt());
                // Position 9 is the WHERE id; if no saving goal has this id, the statement matches
                // no row.
                supportStatement.bindLong(9, goal.getId());
                return;
            }
            case 8: {
                supportStatement.bindLong(1, ((SavingGoal)object).getId());
                return;
            }
            case 7: {
                CollabMember member = (CollabMember)object;
                supportStatement.bindString(1, member.getLedgerId());
                supportStatement.bindString(2, member.getUserId());
                supportStatement.bindString(3, member.getUserName());
                supportStatement.bindString(4, member.getRole());
                supportStatement.bindLong(5, member.getJoinedAt());
                // Positions 6 and 7 repeat ledgerId and userId for the WHERE clause. They come
                // from the same object as positions 1 and 2, so this update never changes the pair
                // itself.
                supportStatement.bindString(6, member.getLedgerId());
                supportStatement.bindString(7, member.getUserId());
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
                long archived = ledger.getArchived() ? 1L : 0L;
                supportStatement.bindLong(8, archived);
                supportStatement.bindString(9, ledger.getColor());
                supportStatement.bindDouble(10, ledger.getMonthlyBudget());
                // The ledger id is bound again at position 11 to select the row.
                supportStatement.bindString(11, ledger.getId());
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
                supportStatement.bindString(8, invite.getCode());
                return;
            }
            case 4: {
                // Deletes an invite by its code alone and ignores the object's other fields.
                supportStatement.bindString(1, ((CollabInvite)object).getCode());
                return;
            }
            case 3: {
                CollabBill bill = (CollabBill)object;
                supportStatement.bindString(1, bill.getId());
                supportStatement.bindString(2, bill.getLedgerId());
                supportStatement.bindDouble(3, bill.getAmount());
                supportStatement.bindString(4, bill.getType());
                supportStatement.bindString(5, bill.getCategory());
                supportStatement.bindString(6, bill.getNote());
                supportStatement.bindString(7, bill.getDate());
                supportStatement.bindString(8, bill.getSubCategory());
                // Each boolean becomes 1 or 0 at positions 9, 18 and 19 through the reused flag.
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
                // Position 20 is the WHERE id.
                supportStatement.bindString(20, bill.getId());
                return;
            }
            case 2: {
                // Categories are deleted by id only.
                supportStatement.bindString(1, ((Category)object).getId());
                return;
            }
            case 1: {
                Account account = (Account)object;
                supportStatement.bindLong(1, account.getId());
                supportStatement.bindString(2, account.getName());
                supportStatement.bindString(3, account.getType());
                supportStatement.bindDouble(4, account.getBalance());
                supportStatement.bindDouble(5, account.getInitialBalance());
                supportStatement.bindString(6, account.getIconName());
                supportStatement.bindLong(7, account.getSortIndex());
                long archived = account.getArchived() ? 1L : 0L;
                supportStatement.bindLong(8, archived);
                supportStatement.bindLong(9, account.getCreatedAt());
                supportStatement.bindLong(10, account.getStatementDay());
                supportStatement.bindLong(11, account.getRepayDay());
                // Position 12 repeats the account id for the WHERE clause.
                supportStatement.bindLong(12, account.getId());
                return;
            }
            case 0: 
        }
        // Kind 0 reaches this point and deletes the account whose id is bound at position 1.
        supportStatement.bindLong(1, ((Account)object).getId());
    }
}
