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

import f0.e_2;

/**
 * Kinds 0 to 11 map to one statement each. Tables with both an update and a delete need two
 * instances: accounts use 1 and 0, saving goals 9 and 8, and transactions 11 and 10.
 */
public final class DeleteUpdateAdapter extends androidx.room.j_2 {
    // Selects which entity and delete/update statement this adapter handles.
    public final int kind;

    /**
     * The kind is never reassigned, so b() and d() take the same branch on every call.
     */
    public DeleteUpdateAdapter(RoomDatabase roomDatabase, int kind) {
        this.kind = kind;
        super(roomDatabase);
    }

    @Override
    public final String b() {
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
    public final void d(e_2 supportStatement, Object object) {
        int kind = this.kind;
        // Case 11 uses this as the starting value of the excludeFromBudget flag.
        int falseValue = 0;
        switch (kind) {
            // Unmatched kinds bind only the transfer id, matching the default delete in b(). Any
            // other object type throws ClassCastException at the cast.
            default: {
                supportStatement.z(1, ((Transfer)object).getId());
                return;
            }
            case 11: {
                Transaction transaction = (Transaction)object;
                // Positions 1 to 12 follow the SET list and position 13 repeats the id for WHERE.
                // A transaction with id 7 binds 7 at both, so row 7 is rewritten in place.
                supportStatement.z(1, transaction.getId());
                supportStatement.T(2, transaction.getAmount());
                supportStatement.w(3, transaction.getType());
                supportStatement.w(4, transaction.getCategory());
                supportStatement.w(5, transaction.getNote());
                supportStatement.w(6, transaction.getDate());
                supportStatement.z(7, transaction.getAccountId());
                supportStatement.w(8, transaction.getImagePath());
                supportStatement.w(9, transaction.getSubCategory());
                long flag = transaction.getRefundable() ? 1L : 0L;
                supportStatement.z(10, flag);
                // The flag is reset to 0 and raised to 1 only if excludeFromBudget is true, so
                // position 11 holds 1 or 0.
                flag = falseValue;
                if (transaction.getExcludeFromBudget()) {
                    flag = 1L;
                }
                supportStatement.z(11, flag);
                supportStatement.z(12, transaction.getCreatedAt());
                supportStatement.z(13, transaction.getId());
                return;
            }
            case 10: {
                supportStatement.z(1, ((Transaction)object).getId());
                return;
            }
            case 9: {
                SavingGoal goal = (SavingGoal)object;
                supportStatement.z(1, goal.getId());
                supportStatement.w(2, goal.getName());
                supportStatement.T(3, goal.getTargetAmount());
                supportStatement.T(4, goal.getSavedAmount());
                supportStatement.w(5, goal.getDeadline());
                supportStatement.w(6, goal.getIconName());
                supportStatement.z(7, goal.getCreatedAt());
                supportStatement.z(8, goal.getCompletedAt());
                // Position 9 is the WHERE id; if no saving goal has this id, the statement matches
                // no row.
                supportStatement.z(9, goal.getId());
                return;
            }
            case 8: {
                supportStatement.z(1, ((SavingGoal)object).getId());
                return;
            }
            case 7: {
                CollabMember member = (CollabMember)object;
                supportStatement.w(1, member.getLedgerId());
                supportStatement.w(2, member.getUserId());
                supportStatement.w(3, member.getUserName());
                supportStatement.w(4, member.getRole());
                supportStatement.z(5, member.getJoinedAt());
                // Positions 6 and 7 repeat ledgerId and userId for the WHERE clause. They come
                // from the same object as positions 1 and 2, so this update never changes the pair
                // itself.
                supportStatement.w(6, member.getLedgerId());
                supportStatement.w(7, member.getUserId());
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
                long archived = ledger.getArchived() ? 1L : 0L;
                supportStatement.z(8, archived);
                supportStatement.w(9, ledger.getColor());
                supportStatement.T(10, ledger.getMonthlyBudget());
                // The ledger id is bound again at position 11 to select the row.
                supportStatement.w(11, ledger.getId());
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
                supportStatement.w(8, invite.getCode());
                return;
            }
            case 4: {
                // Deletes an invite by its code alone and ignores the object's other fields.
                supportStatement.w(1, ((CollabInvite)object).getCode());
                return;
            }
            case 3: {
                CollabBill bill = (CollabBill)object;
                supportStatement.w(1, bill.getId());
                supportStatement.w(2, bill.getLedgerId());
                supportStatement.T(3, bill.getAmount());
                supportStatement.w(4, bill.getType());
                supportStatement.w(5, bill.getCategory());
                supportStatement.w(6, bill.getNote());
                supportStatement.w(7, bill.getDate());
                supportStatement.w(8, bill.getSubCategory());
                // Each boolean becomes 1 or 0 at positions 9, 18 and 19 through the reused flag.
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
                // Position 20 is the WHERE id.
                supportStatement.w(20, bill.getId());
                return;
            }
            case 2: {
                // Categories are deleted by id only.
                supportStatement.w(1, ((Category)object).getId());
                return;
            }
            case 1: {
                Account account = (Account)object;
                supportStatement.z(1, account.getId());
                supportStatement.w(2, account.getName());
                supportStatement.w(3, account.getType());
                supportStatement.T(4, account.getBalance());
                supportStatement.T(5, account.getInitialBalance());
                supportStatement.w(6, account.getIconName());
                supportStatement.z(7, account.getSortIndex());
                long archived = account.getArchived() ? 1L : 0L;
                supportStatement.z(8, archived);
                supportStatement.z(9, account.getCreatedAt());
                supportStatement.z(10, account.getStatementDay());
                supportStatement.z(11, account.getRepayDay());
                // Position 12 repeats the account id for the WHERE clause.
                supportStatement.z(12, account.getId());
                return;
            }
            case 0: 
        }
        // Kind 0 reaches this point and deletes the account whose id is bound at position 1.
        supportStatement.z(1, ((Account)object).getId());
    }
}
