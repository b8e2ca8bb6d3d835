/*
 * Holds fixed SQL for bulk writes and single-column writes that need no entity object, chosen by
 * an int kind given at construction. Only b() is defined, so the caller supplies values for each ?
 * in the order they appear in the returned text.
 */
package app.data.dao;

import androidx.room.RoomDatabase;

public final class WriteStatement extends androidx.room.SharedSQLiteStatement {

    // Selects which shared write statement this instance represents.
    public final int kind;

    public WriteStatement(RoomDatabase roomDatabase, int kind) {
        super(roomDatabase);
        this.kind = kind;
    }

    @Override
    public final String createQuery() {
        // Any kind above 19 or below 0 returns the statement that empties transfers. Kind 0 leaves
        // the switch and empties accounts.
        switch (this.kind) {
            default: {
                return "DELETE FROM transfers";
            }
            case 19: {
                return "DELETE FROM transactions";
            }
            case 18: {
                // The first ? is the new category and the second is the old one, so every
                // transaction under the old name moves to the new name.
                return "UPDATE transactions SET category = ? WHERE category = ?";
            }
            case 17: {
                return "DELETE FROM transactions WHERE id = ?";
            }
            case 16: {
                return "DELETE FROM saving_goals";
            }
            case 15: {
                return "DELETE FROM collab_settlements WHERE ledgerId = ?";
            }
            case 14: {
                return "UPDATE collab_settlements SET status = ? WHERE id = ?";
            }
            case 13: {
                return "DELETE FROM collab_operation_logs WHERE ledgerId = ?";
            }
            case 12: {
                return "DELETE FROM collab_members WHERE ledgerId = ?";
            }
            case 11: {
                return "DELETE FROM collab_members WHERE ledgerId = ? AND userId = ?";
            }
            case 10: {
                return "DELETE FROM collab_ledgers WHERE id = ?";
            }
            case 9: {
                return "DELETE FROM collab_invites WHERE ledgerId = ?";
            }
            case 8: {
                // Only pendingSync is set to 0; the bill's other columns are left as they are.
                return "UPDATE collab_bills SET pendingSync = 0 WHERE id = ?";
            }
            case 7: {
                return "DELETE FROM collab_bills WHERE ledgerId = ?";
            }
            case 6: {
                return "DELETE FROM collab_bills WHERE id = ?";
            }
            case 5: {
                return "UPDATE local_accounts SET cloudUserId = ? WHERE account = ?";
            }
            case 4: {
                // With no WHERE clause, this resets every account's balance at once.
                return "UPDATE accounts SET balance = initialBalance";
            }
            case 3: {
                return "UPDATE accounts SET sortIndex = ? WHERE id = ?";
            }
            case 2: {
                // The bound amount is added to the stored balance, so a negative value lowers it:
                // a balance of 100 with -30 bound becomes 70.
                return "UPDATE accounts SET balance = balance + ? WHERE id = ?";
            }
            case 1: {
                return "DELETE FROM accounts WHERE id = ?";
            }
            case 0: 
        }
        return "DELETE FROM accounts";
    }
}
