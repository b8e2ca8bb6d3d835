/*
 * Hilt entry point the widget reads from the application component: the collab ledger DAO and the
 * database.
 */
package com.galtenor.xiaogou.widget

import app.data.dao.LedgerDao
import com.galtenor.xiaogou.data.db.XiaogouDatabase
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@EntryPoint
@InstallIn(SingletonComponent::class)
interface WidgetComponent {
    fun collabLedgerDao(): LedgerDao
    val database: XiaogouDatabase
}
