/*
 * Turns each page of rows read by Room's limit/offset paging into entity objects, with one class
 * serving two tables. The variant fixed at construction decides whether rows become CollabBill or
 * Transaction objects, so one instance always yields a single element type. The base class runs
 * the paged query against the given tables and hands the resulting cursor to convertRows. The
 * column names read there must therefore match what the query selects.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.paging.LimitOffsetPagingSource;

import com.google.android.gms.internal.mlkit_vision_common.A3;
import com.galtenor.xiaogou.data.collab.CollabBill;
import com.galtenor.xiaogou.data.db.XiaogouDatabase_Impl;
import com.galtenor.xiaogou.data.model.Transaction;

import java.util.ArrayList;

public final class BillPagingSource extends LimitOffsetPagingSource {
    // 0 pages collaborative bills, any other value pages local transactions
    public final int variant;

    /**
     * roomSqlQuery, the database and tables go straight to the base class, which runs the query
     * and watches those tables for changes.
     */
    public BillPagingSource(RoomSQLiteQuery roomSqlQuery, XiaogouDatabase_Impl xiaogouDatabase, String[] tables, int variant) {
        super(roomSqlQuery, xiaogouDatabase, tables);
        this.variant = variant;
    }

    @Override
    public final ArrayList convertRows(Cursor cursor) {
        switch (this.variant) {
            case 0: {
                // Column indexes are taken from A3.a once per page rather than once per row, so
                // the loop below reads only by position.
                int idIndex = A3.a(cursor, "id");
                int ledgerIdIndex = A3.a(cursor, "ledgerId");
                int amountIndex = A3.a(cursor, "amount");
                int typeIndex = A3.a(cursor, "type");
                int categoryIndex = A3.a(cursor, "category");
                int noteIndex = A3.a(cursor, "note");
                int dateIndex = A3.a(cursor, "date");
                int subCategoryIndex = A3.a(cursor, "subCategory");
                int excludeFromBudgetIndex = A3.a(cursor, "excludeFromBudget");
                int createdByIndex = A3.a(cursor, "createdBy");
                int createdByNameIndex = A3.a(cursor, "createdByName");
                int createdAtIndex = A3.a(cursor, "createdAt");
                int updatedAtIndex = A3.a(cursor, "updatedAt");
                int payerIdIndex = A3.a(cursor, "payerId");
                int payerNameIndex = A3.a(cursor, "payerName");
                int splitDetailsIndex = A3.a(cursor, "splitDetails");
                int imagePathIndex = A3.a(cursor, "imagePath");
                int pendingSyncIndex = A3.a(cursor, "pendingSync");
                int deletedIndex = A3.a(cursor, "deleted");
                // Sized by getCount so the list never grows while filling; getCount does not move
                // the cursor, so the loop still starts before the first row.
                ArrayList rows = new ArrayList(cursor.getCount());
                while (cursor.moveToNext()) {
                    String id = cursor.getString(idIndex);
                    String ledgerId = cursor.getString(ledgerIdIndex);
                    double amount = cursor.getDouble(amountIndex);
                    String type = cursor.getString(typeIndex);
                    String category = cursor.getString(categoryIndex);
                    String note = cursor.getString(noteIndex);
                    String date = cursor.getString(dateIndex);
                    String subCategory = cursor.getString(subCategoryIndex);
                    // SQLite has no boolean type, so flags are stored as integers: 0 reads as
                    // false and any other value, such as 1, reads as true.
                    boolean excludeFromBudget = cursor.getInt(excludeFromBudgetIndex) != 0;
                    String createdBy = cursor.getString(createdByIndex);
                    String createdByName = cursor.getString(createdByNameIndex);
                    long createdAt = cursor.getLong(createdAtIndex);
                    long updatedAt = cursor.getLong(updatedAtIndex);
                    String payerId = cursor.getString(payerIdIndex);
                    String payerName = cursor.getString(payerNameIndex);
                    String splitDetails = cursor.getString(splitDetailsIndex);
                    String imagePath = cursor.getString(imagePathIndex);
                    boolean pendingSync = cursor.getInt(pendingSyncIndex) != 0;
                    boolean deleted = cursor.getInt(deletedIndex) != 0;
                    // Argument order must follow CollabBill's constructor exactly; most arguments
                    // are Strings, so a swapped pair would compile but put data in the wrong
                    // fields.
                    rows.add(new CollabBill(id, ledgerId, amount, type, category, note, date, subCategory, excludeFromBudget, createdBy, createdByName, createdAt, updatedAt, payerId, payerName, splitDetails, imagePath, pendingSync, deleted));
                }
                return rows;
            }
            // Local transactions carry a numeric id and an accountId instead of the ledger,
            // creator, payer and sync columns used for collaborative bills.
            default: {
                int idIndex = A3.a(cursor, "id");
                int amountIndex = A3.a(cursor, "amount");
                int typeIndex = A3.a(cursor, "type");
                int categoryIndex = A3.a(cursor, "category");
                int noteIndex = A3.a(cursor, "note");
                int dateIndex = A3.a(cursor, "date");
                int accountIdIndex = A3.a(cursor, "accountId");
                int imagePathIndex = A3.a(cursor, "imagePath");
                int subCategoryIndex = A3.a(cursor, "subCategory");
                int refundableIndex = A3.a(cursor, "refundable");
                int excludeFromBudgetIndex = A3.a(cursor, "excludeFromBudget");
                int createdAtIndex = A3.a(cursor, "createdAt");
                ArrayList rows = new ArrayList(cursor.getCount());
                while (cursor.moveToNext()) {
                    // Unlike the collaborative case, where id is a String, id here is read as a
                    // long.
                    long id = cursor.getLong(idIndex);
                    double amount = cursor.getDouble(amountIndex);
                    String type = cursor.getString(typeIndex);
                    String category = cursor.getString(categoryIndex);
                    String note = cursor.getString(noteIndex);
                    String date = cursor.getString(dateIndex);
                    long accountId = cursor.getLong(accountIdIndex);
                    String imagePath = cursor.getString(imagePathIndex);
                    String subCategory = cursor.getString(subCategoryIndex);
                    boolean refundable = cursor.getInt(refundableIndex) != 0;
                    boolean excludeFromBudget = cursor.getInt(excludeFromBudgetIndex) != 0;
                    // createdAt is read inline as the last constructor argument, after the two
                    // boolean flags.
                    rows.add(new Transaction(id, amount, type, category, note, date, accountId, imagePath, subCategory, refundable, excludeFromBudget, cursor.getLong(createdAtIndex)));
                }
                return rows;
            }
        }
    }
}
