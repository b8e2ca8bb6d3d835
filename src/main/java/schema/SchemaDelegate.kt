/*
 * Room open delegate of xiaogou.db at version 19: creates the twelve tables, checks on open that
 * every table holds its columns, and brings an older database to this shape (SchemaMigration).
 */
package schema

import androidx.room.RoomOpenHelper
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.db.SupportSQLiteDatabase
import com.galtenor.xiaogou.data.db.XiaogouDatabase_Impl

class SchemaDelegate(private val database: XiaogouDatabase_Impl) : RoomOpenHelper.Delegate(VERSION) {

    override fun createAllTables(db: SupportSQLiteDatabase) {
        TABLES.forEach { (table, columns) -> db.execSQL(createSql(table, columns)) }
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '$IDENTITY_HASH')")
    }

    override fun dropAllTables(db: SupportSQLiteDatabase) {
        TABLES.keys.forEach { db.execSQL("DROP TABLE IF EXISTS `$it`") }
    }

    override fun onCreate(db: SupportSQLiteDatabase) {}

    override fun onOpen(db: SupportSQLiteDatabase) = database.onOpenDatabase(db)

    override fun onPreMigrate(db: SupportSQLiteDatabase) = dropFtsSyncTriggers(db)

    override fun onPostMigrate(db: SupportSQLiteDatabase) {}

    override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
        for ((table, columns) in TABLES) {
            val present = columnsOf(db, table)
            val missing = columns.keys.filter { it !in present }
            if (missing.isNotEmpty()) {
                return RoomOpenHelper.ValidationResult(false, "$table is missing columns $missing")
            }
        }
        return RoomOpenHelper.ValidationResult(true, null)
    }

    companion object {
        const val VERSION = 19
        const val IDENTITY_HASH = "5f1d6c2a9e0b4d7f8a3c6e1b2d4f7a90"

        private const val ID = "INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
        private const val TEXT = "TEXT NOT NULL"
        private const val INT = "INTEGER NOT NULL"
        private const val REAL = "REAL NOT NULL"

        /** Table name to its columns (name to type). */
        val TABLES: Map<String, Map<String, String>> = linkedMapOf(
            "transactions" to linkedMapOf("id" to ID, "amount" to REAL, "type" to TEXT, "category" to TEXT, "note" to TEXT,
                "date" to TEXT, "accountId" to INT, "imagePath" to TEXT, "subCategory" to TEXT, "refundable" to INT,
                "excludeFromBudget" to INT, "createdAt" to INT),
            "categories" to linkedMapOf("id" to TEXT, "name" to TEXT, "icon" to TEXT, "color" to TEXT, "type" to TEXT,
                "sortOrder" to INT, "isDefault" to INT),
            "accounts" to linkedMapOf("id" to ID, "name" to TEXT, "type" to TEXT, "balance" to REAL, "initialBalance" to REAL,
                "iconName" to TEXT, "sortIndex" to INT, "archived" to INT, "createdAt" to INT, "statementDay" to INT,
                "repayDay" to INT),
            "collab_ledgers" to linkedMapOf("id" to TEXT, "name" to TEXT, "ownerId" to TEXT, "ownerName" to TEXT,
                "description" to TEXT, "myRole" to TEXT, "createdAt" to INT, "archived" to INT, "color" to TEXT,
                "monthlyBudget" to REAL),
            "collab_bills" to linkedMapOf("id" to TEXT, "ledgerId" to TEXT, "amount" to REAL, "type" to TEXT, "category" to TEXT,
                "note" to TEXT, "date" to TEXT, "subCategory" to TEXT, "excludeFromBudget" to INT, "createdBy" to TEXT,
                "createdByName" to TEXT, "createdAt" to INT, "updatedAt" to INT, "payerId" to TEXT, "payerName" to TEXT,
                "splitDetails" to TEXT, "imagePath" to TEXT, "pendingSync" to INT, "deleted" to INT),
            "collab_members" to linkedMapOf("ledgerId" to TEXT, "userId" to TEXT, "userName" to TEXT, "role" to TEXT,
                "joinedAt" to INT),
            "collab_invites" to linkedMapOf("code" to TEXT, "ledgerId" to TEXT, "createdBy" to TEXT, "createdAt" to INT,
                "expiresAt" to INT, "usedCount" to INT, "maxUses" to INT),
            "collab_operation_logs" to linkedMapOf("id" to TEXT, "ledgerId" to TEXT, "userId" to TEXT, "userName" to TEXT,
                "action" to TEXT, "detail" to TEXT, "createdAt" to INT),
            "collab_settlements" to linkedMapOf("id" to TEXT, "ledgerId" to TEXT, "fromUserId" to TEXT, "fromUserName" to TEXT,
                "toUserId" to TEXT, "toUserName" to TEXT, "amount" to REAL, "note" to TEXT, "settledBy" to TEXT,
                "settledByName" to TEXT, "createdAt" to INT, "status" to TEXT),
            "local_accounts" to linkedMapOf("id" to TEXT, "account" to TEXT, "passwordHash" to TEXT, "salt" to TEXT,
                "email" to TEXT, "createdAt" to INT, "cloudUserId" to TEXT),
            "transfers" to linkedMapOf("id" to ID, "fromAccountId" to INT, "toAccountId" to INT, "amount" to REAL, "fee" to REAL,
                "date" to TEXT, "note" to TEXT, "createdAt" to INT),
            "saving_goals" to linkedMapOf("id" to ID, "name" to TEXT, "targetAmount" to REAL, "savedAmount" to REAL,
                "deadline" to TEXT, "iconName" to TEXT, "createdAt" to INT, "completedAt" to INT),
        )

        private val PRIMARY_KEYS = mapOf(
            "categories" to "`id`", "collab_ledgers" to "`id`", "collab_bills" to "`id`", "collab_members" to "`ledgerId`, `userId`",
            "collab_invites" to "`code`", "collab_operation_logs" to "`id`", "collab_settlements" to "`id`", "local_accounts" to "`id`")

        private fun createSql(table: String, columns: Map<String, String>): String {
            val defs = columns.map { (name, type) -> "`$name` $type" } +
                listOfNotNull(PRIMARY_KEYS[table]?.let { "PRIMARY KEY($it)" })
            return "CREATE TABLE IF NOT EXISTS `$table` (${defs.joinToString(", ")})"
        }

        private fun columnsOf(db: SupportSQLiteDatabase, table: String): Set<String> =
            db.query("PRAGMA table_info(`$table`)").use { c ->
                val name = c.getColumnIndexOrThrow("name")
                buildSet { while (c.moveToNext()) add(c.getString(name)) }
            }

        /** Creates the missing tables and adds the missing columns (with a zero or empty default). */
        fun upgrade(db: SupportSQLiteDatabase) {
            for ((table, columns) in TABLES) {
                db.execSQL(createSql(table, columns))
                val present = columnsOf(db, table)
                for ((name, type) in columns) {
                    if (name !in present) {
                        val default = if (type == TEXT) "''" else "0"
                        db.execSQL("ALTER TABLE `$table` ADD COLUMN `$name` $type DEFAULT $default")
                    }
                }
            }
        }
    }
}
