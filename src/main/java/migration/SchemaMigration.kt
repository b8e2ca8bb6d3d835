/*
 * One step of the xiaogou.db upgrade chain: brings a database at startVersion to the shape of
 * version 19 (missing tables created, missing columns added), so each later step finds nothing to do.
 */
package migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import schema.SchemaDelegate

class SchemaMigration(startVersion: Int, endVersion: Int) : Migration(startVersion, endVersion) {
    override fun migrate(db: SupportSQLiteDatabase) = SchemaDelegate.upgrade(db)
}
